package net.bravatec.fragments;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import java.util.ArrayList;
import java.util.List;

import net.bravatec.R;
import net.bravatec.activity.MainContentActivity;
import net.bravatec.adapters.ListAdapter;
import net.bravatec.apis.Item;
import net.bravatec.apis.News;
import net.bravatec.apis.NewsData;
import net.bravatec.apis.Tab;
import net.bravatec.fragments.base.CategoriesFragment;
import net.bravatec.interace.OnRefreshListener;

import org.holoeverywhere.LayoutInflater;

/**
 * The news tab with categories: lists the categories of request 9; a category opens a
 * NewsFragment with that category's news.
 */
public class NewsCategoriesFragment extends CategoriesFragment implements OnRefreshListener {

    private List<Item> categories = new ArrayList<Item>();
    private List<News> news = new ArrayList<News>();

    public static NewsCategoriesFragment newInstance(String url) {
        NewsCategoriesFragment fragment = new NewsCategoriesFragment();
        Bundle args = new Bundle();
        args.putString("AppMakerBase:backgroundUrl", url);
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
                String category = categories.get(position).getId();
                ArrayList<News> categoryNews = new ArrayList<News>();
                for (News item : news) {
                    if (category.equals(item.getCategoryId())) {
                        categoryNews.add(item);
                    }
                }
                ((MainContentActivity) getActivity()).addContent(Tab.TabType.NEWS.name().toLowerCase(),
                        NewsFragment.newInstance(mBackgroundUrl, category, categoryNews));
            }
        });
        return layout;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initTopBanner();
        setBackground(layout);
        adapter = new ListAdapter(ListAdapter.AdapterType.TITLE_AND_TEXT, getLayoutInflater(), mBitmapCache, categories);
        listView.setAdapter(adapter);
        requestData();
    }

    @Override
    public void refreshData(int requestId, Object response) {
        if (response instanceof NewsData) {
            NewsData newsData = (NewsData) response;
            categories.clear();
            categories.addAll(newsData.getCategories());
            news.clear();
            news.addAll(newsData.getNews());
            adapter.notifyDataSetChanged();
            if (categories.isEmpty()) {
                empty.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void requestData() {
        ((MainContentActivity) getActivity()).sendApiRequest(9);
    }

    @Override
    public Tab.TabType getType() {
        return Tab.TabType.NEWS;
    }
}
