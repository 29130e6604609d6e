package net.bravatec.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.viewpagerindicator.TitlePageIndicator;

import java.util.ArrayList;
import java.util.List;

import net.bravatec.R;
import net.bravatec.activity.MainContentActivity;
import net.bravatec.apis.Favorites;
import net.bravatec.apis.Tab;
import net.bravatec.constants.UI;
import net.bravatec.interace.OnRefreshListener;
import net.bravatec.services.ApiClient;

import org.holoeverywhere.LayoutInflater;

/**
 * The favourites tab: one page (a FavoriteFragment) per tab of the app whose items can be
 * favourites, filled from the answer of request FAVORITES.
 */
public class FavoritesFragment extends BaseFragment implements OnRefreshListener {

    private static final String TABS = "FavoritesFragment:Tabs";
    private List<Tab> tabs = new ArrayList<Tab>();
    private List<FavoriteFragment> pages = new ArrayList<FavoriteFragment>();
    private Favorites favorites;
    private int answers = 0;
    private FavoritesAdapter adapter;

    public static FavoritesFragment newInstance(String url, List<Tab> tabs) {
        FavoritesFragment fragment = new FavoritesFragment();
        Bundle args = new Bundle();
        args.putString("AppMakerBase:backgroundUrl", url);
        args.putParcelableArrayList(TABS, tabs == null ? new ArrayList<Tab>() : new ArrayList<Tab>(tabs));
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View layout = inflater.inflate(R.layout.fragment_favorites);
        List<Tab> all = getArguments().getParcelableArrayList(TABS);
        for (Tab tab : all) {
            switch (Tab.TabType.parse(tab.getId())) {
                case VIDEO:
                case NEWS:
                case IMAGE:
                case SHOW:
                case TRACK:
                case LOCATION:
                case COURSES:
                case MENU:
                    tabs.add(tab);
                    break;
                default:
                    break;
            }
        }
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
            favorites = (Favorites) response;
            answers++;
            pages.clear();
            adapter.notifyDataSetChanged();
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
            super(getChildFragmentManager());
        }

        @Override
        public Fragment getItem(int position) {
            FavoriteFragment page = FavoriteFragment.newInstance(tabs.get(position).getId(), favorites);
            pages.add(page);
            return page;
        }

        @Override
        public int getCount() {
            return favorites == null ? 0 : tabs.size();
        }

        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }

        @Override
        public long getItemId(int position) {
            // A new id per answer, so the pages are made again with the new favourites.
            return ((long) answers << 16) + position;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return tabs.get(position).getTitle();
        }

        @Override
        public void finishUpdate(ViewGroup container) {
            super.finishUpdate(container);
            // Pages created in this update have their lists now; an empty one stops its spinner.
            for (FavoriteFragment page : pages) {
                page.refreshData();
            }
        }
    }
}
