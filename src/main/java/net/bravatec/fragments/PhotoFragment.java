package net.bravatec.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import java.util.ArrayList;
import java.util.List;

import net.bravatec.R;
import net.bravatec.activity.BaseActivity;
import net.bravatec.activity.MainContentActivity;
import net.bravatec.activity.PhotosActivity;
import net.bravatec.adapters.ListAdapter;
import net.bravatec.apis.Item;
import net.bravatec.apis.ItemList;
import net.bravatec.apis.Tab;
import net.bravatec.fragments.base.CategoriesFragment;
import net.bravatec.interace.OnRefreshListener;
import net.bravatec.services.ApiClient;

import org.holoeverywhere.LayoutInflater;

/**
 * The photo tab: the list of albums (request ALBUMS); an album opens its photo grid with the
 * tab's number of columns.
 */
public class PhotoFragment extends CategoriesFragment implements OnRefreshListener {

    private static final String LAYOUT = "PhotoFragment:Layout";
    private List<Item> albums = new ArrayList<Item>();

    public static PhotoFragment newInstance(String url, int layout) {
        PhotoFragment fragment = new PhotoFragment();
        Bundle args = new Bundle();
        args.putString("AppMakerBase:backgroundUrl", url);
        args.putInt(LAYOUT, layout);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        layout = inflater.inflate(R.layout.fragment_list);
        initView();
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(getActivity(), PhotosActivity.class);
                intent.putExtra(PhotosActivity.INTENT_ALBUM_TITLE, albums.get(position).getTitle());
                intent.putExtra(PhotosActivity.INTENT_ALBUM_ID, albums.get(position).getId());
                intent.putExtra(PhotosActivity.INTENT_PHOTOS_LAYOUT, getArguments().getInt(LAYOUT));
                intent.putExtra(BaseActivity.BACKGROUND_URL, mBackgroundUrl);
                startActivity(intent);
            }
        });
        return layout;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initTopBanner();
        setBackground(layout);
        adapter = new ListAdapter(ListAdapter.AdapterType.TITLE_AND_TEXT, getLayoutInflater(), mBitmapCache, albums);
        listView.setAdapter(adapter);
        requestData();
    }

    @Override
    @SuppressWarnings("unchecked")
    public void refreshData(int requestId, Object response) {
        if (requestId == ApiClient.ALBUMS) {
            albums.clear();
            albums.addAll(((ItemList<Item>) response).getItems());
            adapter.notifyDataSetChanged();
            if (albums.isEmpty()) {
                empty.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void requestData() {
        ((MainContentActivity) getActivity()).sendApiRequest(ApiClient.ALBUMS);
    }

    @Override
    public Tab.TabType getType() {
        return Tab.TabType.IMAGE;
    }
}
