/*
 * Shows one category of a Favorites object as a list and opens the matching detail screen when an
 * item is tapped. newInstance stores the category name and the Favorites in the arguments.
 * onCreateView builds the list view, and onActivityCreated, which Android calls after it, picks
 * the category's item list and adapter. The click handler and refreshData both read the data and
 * tabType fields set there.
 */
package net.bravatec.fragments;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.bravatec.AppMakerApp;
import net.bravatec.R;
import net.bravatec.activity.CourseDetails;
import net.bravatec.activity.DetailsActivity;
import net.bravatec.activity.MusicTrackDetailsActivity;
import net.bravatec.activity.NewsDetailsActivity;
import net.bravatec.activity.PhotoZoomActivity;
import net.bravatec.activity.VideoDetailsActivity;
import net.bravatec.adapters.FavoriteAdapter;
import net.bravatec.apis.Course;
import net.bravatec.apis.CourseEntries;
import net.bravatec.apis.Favorites;
import net.bravatec.apis.Photo;
import net.bravatec.apis.Show;
import net.bravatec.apis.SubMenu;
import net.bravatec.apis.Tab;
import net.bravatec.constants.UI;
import net.bravatec.utils.cache.BitmapCache;

import org.holoeverywhere.LayoutInflater;
import org.holoeverywhere.app.Fragment;

public class FavoriteFragment extends Fragment {
	/**
	 * Argument keys written by newInstance and read in onActivityCreated.
	 */
	public static String TYPE = "Favorite:Type";
	public static String FAVORITES = "Favorite:Favorites";
	private View layout;
	private BitmapCache mBitmapCache;
	private FavoriteAdapter adapter;
	private ListView listView;
	private List<Parcelable> data;
    private Tab.TabType tabType;

	/**
	 * The way to create this fragment, since onActivityCreated reads both arguments without
	 * checking them.
	 */
	public static FavoriteFragment newInstance(String type, Favorites favorites) {

		FavoriteFragment fragment = new FavoriteFragment();

		Bundle args = new Bundle();
		args.putString(TYPE, type);
		args.putParcelable(FAVORITES, favorites);
		fragment.setArguments(args);

		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		layout = inflater.inflate(R.layout.fragment_list);
		listView = (ListView) layout.findViewById(R.id.list);
		listView.setEmptyView(layout.findViewById(R.id.empty));
		listView.setDivider(new ColorDrawable(UI.COLORS.getCellSeparator()));
		listView.setDividerHeight(getResources().getDimensionPixelSize(R.dimen.list_divider));
		// Positions index data directly. Each case casts the item to the type stored for that
		// category.
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				Intent intent = null;
				switch (tabType) {
				case VIDEO:
					intent = new Intent(getActivity(),
							VideoDetailsActivity.class);
					intent.putExtra("Video", data.get(position));
					break;
				case NEWS:
					intent = new Intent(getActivity(),
							NewsDetailsActivity.class);
					intent.putExtra("News", data.get(position));
					break;
				// Opens the zoom screen with a one-photo list at index 0, so only the tapped photo
				// is shown.
				case IMAGE:
					ArrayList<Photo> photos = new ArrayList<Photo>();
					photos.add((Photo) data.get(position));
					intent = PhotoZoomActivity.getIntent(
							getActivity(),
							"",
							((Photo) data.get(position))
									.getAlbumTitle(), photos, 0);
					break;
				// Show items pass their name as the title; location items pass no title.
				case SHOW:
					intent = new Intent(getActivity(),
							DetailsActivity.class);
					intent.putExtra(DetailsActivity.INTENT_DETAILS_TITLE,((Show) data.get(position)).getName());
					intent.putExtra(DetailsActivity.INTENT_DETAILS_TYPE, Tab.TabType.SHOW.name().toLowerCase(Locale.getDefault()));
					intent.putExtra(DetailsActivity.INTENT_DETAILS_OBJECT, data.get(position));
					break;
				case TRACK:
					intent = new Intent(getActivity(),
							MusicTrackDetailsActivity.class);
					intent.putExtra("Track", data.get(position));
					break;
				case LOCATION:
					 intent = new Intent(getActivity(), DetailsActivity.class);
		             intent.putExtra(DetailsActivity.INTENT_DETAILS_TYPE, Tab.TabType.LOCATION.name().toLowerCase(Locale.getDefault()));
		             intent.putExtra(DetailsActivity.INTENT_DETAILS_OBJECT, data.get(position));
		             break;
				// The stored entries are turned into a Course and shown from position 0.
				case COURSES:
				case COURSEDETAIL:
					intent = new Intent(getActivity(), CourseDetails.class);
					intent.putExtra("AppMaker:Course", Course.newInstance((CourseEntries)data.get(position)));
					intent.putExtra("AppMaker:Position", 0);
					break;
				// Menu items open no screen. A tap toggles the item's hidden flag and redraws the
				// list, leaving intent null.
				case MENU:				
					SubMenu menu = (SubMenu) data.get(position);
					menu.setHidden(!menu.isHidden());
					adapter.notifyDataSetChanged();
					break;
				default:
					break;
				}

				// Null for menu taps and unhandled types, in which case nothing starts.
				if (intent != null) {
					startActivity(intent);
				}
			}
		});
		return layout;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		mBitmapCache = ((AppMakerApp) getActivity().getApplication())
				.getBitmapCache();
		String type = getArguments().getString(TYPE);
		Favorites favorites = getArguments().getParcelable(FAVORITES);
		// The string from the arguments decides both the data list and the adapter's display type.
		this.tabType = Tab.TabType.parse(type);
		
		switch (this.tabType) {
		case VIDEO:
			data = favorites.getVideo();
			adapter = new FavoriteAdapter(getLayoutInflater(), mBitmapCache, data, this.tabType);
			break;
		case NEWS:
			data = favorites.getNews();
			adapter = new FavoriteAdapter(getLayoutInflater(), mBitmapCache, data, this.tabType);
			break;
		case IMAGE:
			data = favorites.getImage();
			adapter = new FavoriteAdapter(getLayoutInflater(), mBitmapCache, data, this.tabType);
			break;
		case SHOW:
			data = favorites.getShow();			
			adapter = new FavoriteAdapter(getLayoutInflater(), mBitmapCache, data, this.tabType);
			break;
		case TRACK:
			data = favorites.getTrack();			
			adapter = new FavoriteAdapter(getLayoutInflater(), mBitmapCache, data, this.tabType);
			break;
		case LOCATION:
			data = favorites.getLocations();			
			adapter = new FavoriteAdapter(getLayoutInflater(), mBitmapCache, data, this.tabType);
			break;
		// Course favorites use the COURSEDETAIL display type, matching the click handler, which
		// treats COURSES and COURSEDETAIL alike.
		case COURSES:
			data = favorites.getCourseDetails();			
			adapter = new FavoriteAdapter(getLayoutInflater(), mBitmapCache, data, Tab.TabType.COURSEDETAIL);
			break;
		case MENU:
			data = favorites.getMenu();			
			adapter = new FavoriteAdapter(getLayoutInflater(), mBitmapCache, data, this.tabType);
			break;
		// Unrecognised types get an empty list and the UNKNOWN adapter type, so the list shows its
		// empty view.
		default:
			data = new ArrayList<Parcelable>();
			adapter = new FavoriteAdapter(getLayoutInflater(), mBitmapCache, data, Tab.TabType.UNKNOWN);
			break;
		}
		// listView already exists here because onCreateView runs before onActivityCreated.
		listView.setAdapter(adapter);
	}

	/**
	 * Does nothing until onActivityCreated has made the adapter. With no items it hides the empty
	 * view, then has the adapter redraw the rows from the current contents of data.
	 */
	public void refreshData() {
		if(adapter != null) {
            if(data.isEmpty()) {
                layout.findViewById(R.id.empty).setVisibility(View.GONE);
            }
			adapter.notifyDataSetChanged();
		}
	}

}
