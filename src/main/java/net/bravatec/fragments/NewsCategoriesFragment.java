/*
 * Keeps the whole NEWS answer: the categories become the list rows and all the news are held
 * aside. A tapped category's news are filtered out and shown as a new NewsFragment through the
 * activity's addContent. refreshData takes over the handling of this answer type from the base
 * class.
 */
package net.bravatec.fragments;

import android.view.View;

import java.util.ArrayList;
import java.util.List;

import net.bravatec.activity.MainContentActivity;
import net.bravatec.adapters.ListAdapter;
import net.bravatec.apis.News;
import net.bravatec.apis.NewsData;
import net.bravatec.apis.Tab;
import net.bravatec.fragments.base.TabListFragment;
import net.bravatec.interace.DataProvider;
import net.bravatec.services.ApiClient;

/**
 * The news tab with categories: lists the categories of request 9; a category opens a
 * NewsFragment with that category's news.
 */
public class NewsCategoriesFragment extends TabListFragment {

    /**
     * All the news of the last answer, across categories; replaced on each answer.
     */
    private List<News> news = new ArrayList<News>();

    public static NewsCategoriesFragment newInstance(String url) {
        return withArguments(new NewsCategoriesFragment(), url);
    }

    @Override
    protected ListAdapter createAdapter() {
        return new ListAdapter(ListAdapter.AdapterType.TITLE_AND_TEXT, getLayoutInflater(), mBitmapCache, items);
    }

    @Override
    protected void openItem(DataProvider item) {
        String category = item.getId();
        ArrayList<News> categoryNews = new ArrayList<News>();
        for (News newsItem : news) {
            // The call is made on the category id, so a news item with a null category id is
            // skipped instead of failing.
            if (category.equals(newsItem.getCategoryId())) {
                categoryNews.add(newsItem);
            }
        }
        ((MainContentActivity) getActivity()).addContent(Tab.TabType.NEWS.name().toLowerCase(),
                NewsFragment.newInstance(mBackgroundUrl, category, categoryNews));
    }

    @Override
    public void refreshData(int requestId, Object response) {
        if (response instanceof NewsData) {
            NewsData newsData = (NewsData) response;
            news.clear();
            news.addAll(newsData.getNews());
            // The rows are swapped in place, so the adapter, which was given this same items list,
            // sees the change.
            items.clear();
            items.addAll(newsData.getCategories());
            adapter.notifyDataSetChanged();
            if (items.isEmpty()) {
                empty.setVisibility(View.GONE);
            }
        }
    }

    @Override
    protected int getRequestId() {
        return ApiClient.NEWS;
    }

    @Override
    public Tab.TabType getType() {
        return Tab.TabType.NEWS;
    }
}
