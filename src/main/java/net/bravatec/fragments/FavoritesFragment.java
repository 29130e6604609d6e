/*
 * Shows the favourites as pages of a ViewPager with a title indicator. onActivityCreated asks the
 * activity to send request FAVORITES. refreshData trims the answer to the items the activity marks
 * as favourites, rebuilds the list of tabs that have any, and notifies the adapter. The adapter
 * makes one FavoriteFragment per kept tab from the shared favorites object, and the answer counter
 * changes the page ids so old pages are not reused.
 */
package net.bravatec.fragments;

import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.viewpagerindicator.TitlePageIndicator;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import net.bravatec.R;
import net.bravatec.activity.MainContentActivity;
import net.bravatec.apis.Favorites;
import net.bravatec.apis.Tab;
import net.bravatec.constants.UI;
import net.bravatec.interace.DataProvider;
import net.bravatec.interace.OnRefreshListener;
import net.bravatec.services.ApiClient;

import org.holoeverywhere.LayoutInflater;

/**
 * The favourites tab: one page (a FavoriteFragment) per tab of the app whose items are marked as
 * favourites, filled from the answer of request FAVORITES.
 */
public class FavoritesFragment extends BaseFragment implements OnRefreshListener {

    private static final String TABS = "FavoritesFragment:Tabs";
    /**
     * The tabs that get a page, in the order of the tabs argument; empty until the first answer
     * arrives.
     */
    private List<Tab> tabs = new ArrayList<Tab>();
    private Favorites favorites;
    /**
     * Counts the answers; part of each page id, so each answer gives new ids.
     */
    private int answers = 0;
    private FavoritesAdapter adapter;

    public static FavoritesFragment newInstance(String url, List<Tab> tabs) {
        FavoritesFragment fragment = new FavoritesFragment();
        Bundle args = new Bundle();
        args.putString("AppMakerBase:backgroundUrl", url);
        // Copied into an ArrayList, the type the bundle takes for a list of parcelables.
        args.putParcelableArrayList(TABS, new ArrayList<Tab>(tabs));
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View layout = inflater.inflate(R.layout.fragment_favorites);
        ViewPager pager = (ViewPager) layout.findViewById(R.id.favorites_pager);
        adapter = new FavoritesAdapter();
        pager.setAdapter(adapter);
        TitlePageIndicator indicator = (TitlePageIndicator) layout.findViewById(R.id.favorites_indicator);
        indicator.setBackgroundColor(UI.COLORS.getNavigationBackground());
        indicator.setFooterColor(UI.COLORS.getNavigationIcon());
        indicator.setTextColor(UI.COLORS.getNavigationLabel());
        indicator.setSelectedColor(UI.COLORS.getNavigationLabel());
        indicator.setViewPager(pager);
        setBackground(layout);
        return layout;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        requestData();
    }

    @Override
    public void refreshData(int requestId, Object response) {
        if (response instanceof Favorites) {
            // This object is shared with every page the adapter makes, and the calls below trim
            // its lists in place.
            favorites = (Favorites) response;
            // The server sends every item that can be a favourite; the pages keep those marked here.
            keepFavorites(favorites.getVideo(), "video");
            keepFavorites(favorites.getNews(), "news");
            keepFavorites(favorites.getImage(), "image");
            keepFavorites(favorites.getShow(), "show");
            keepFavorites(favorites.getTrack(), "track");
            keepFavorites(favorites.getLocations(), "location");
            keepFavorites(favorites.getCourseDetails(), "coursedetail");
            keepFavorites(favorites.getMenu(), "menu");
            // Raised before the adapter is notified, so getItemId already gives the fresh ids for
            // this answer.
            answers++;
            // One page per tab whose type holds favourites on this device (courses hold their
            // entries).
            List<String> types = ((MainContentActivity) getActivity()).getFavoriteTitles();
            tabs.clear();
            for (Tab tab : getArguments().<Tab>getParcelableArrayList(TABS)) {
                Tab.TabType type = Tab.TabType.parse(tab.getId());
                // The lower-cased type name must appear among the activity's favourite titles; for
                // example, COURSEDETAIL gives "coursedetail".
                if (types.contains((type == Tab.TabType.COURSES ? Tab.TabType.COURSEDETAIL : type).name().toLowerCase())) {
                    tabs.add(tab);
                }
            }
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Removes through the iterator so the list can shrink during the walk; each item must be a
     * DataProvider, and its id and type string are checked with the activity.
     */
    private void keepFavorites(List<Parcelable> items, String type) {
        for (Iterator<Parcelable> it = items.iterator(); it.hasNext(); ) {
            if (!((MainContentActivity) getActivity()).isFavorite(((DataProvider) it.next()).getId(), type)) {
                it.remove();
            }
        }
    }

    @Override
    public void requestData() {
        ((MainContentActivity) getActivity()).sendApiRequest(ApiClient.FAVORITES);
    }

    @Override
    public Tab.TabType getType() {
        return Tab.TabType.FAVORITE;
    }

    /**
     * No pages until the favourites have arrived; each answer builds them again.
     */
    private class FavoritesAdapter extends FragmentPagerAdapter {

        FavoritesAdapter() {
            // The child fragment manager keeps the pages inside this fragment's own lifecycle.
            super(getChildFragmentManager());
        }

        @Override
        public Fragment getItem(int position) {
            // Each page gets the tab's id and the whole filtered favorites object.
            return FavoriteFragment.newInstance(tabs.get(position).getId(), favorites);
        }

        @Override
        public int getCount() {
            return tabs.size();
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes the pager drop all current pages on notifyDataSetChanged.
            return POSITION_NONE;
        }

        /**
         * Example: answer 2, position 1 gives 2 shifted left by 16, plus 1, which is 131073;
         * positions must stay below 65536 so that the ids of different answers do not collide.
         */
        @Override
        public long getItemId(int position) {
            // A new id per answer, so the pages are made again with the new favourites.
            return ((long) answers << 16) + position;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return tabs.get(position).getTitle();
        }
    }
}
