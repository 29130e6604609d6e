/*
 * Lists news items, each opening a detail screen on click, either for the whole feed or for one
 * category. With no category the fragment fetches the feed itself through API request 9 and shows
 * every item. With a category it starts from the items passed in the arguments, and when a feed
 * response arrives it keeps only that category's items. The adapter and the click handler share
 * one news list object, so responses refill it in place.
 */
package net.bravatec.fragments;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import net.bravatec.R;
import net.bravatec.activity.MainContentActivity;
import net.bravatec.activity.NewsDetailsActivity;
import net.bravatec.adapters.ListAdapter;
import net.bravatec.apis.News;
import net.bravatec.apis.NewsData;
import net.bravatec.apis.Tab;
import net.bravatec.constants.UI;
import net.bravatec.interace.OnRefreshListener;

import org.apache.commons.lang3.StringUtils;
import org.holoeverywhere.LayoutInflater;

public class NewsFragment extends BaseFragment implements OnRefreshListener {

    /**
     * Argument keys for the category id and the passed-in items.
     */
    private static final String CATEGORY = "NewsFragment:Category";
    private static final String NEWS = "NewsFragment:News";
    private List<News> news;
    private ListView listView;
    private View layout;
    private View empty;
    private ListAdapter adapter;
    private String category;

    /**
     * With no category argument, onCreateView leaves category null, and onActivityCreated then
     * requests the full feed.
     */
    public static NewsFragment newInstance(String url) {
        NewsFragment newsFragment = new NewsFragment();
        Bundle args = new Bundle();
        args.putString("AppMakerBase:backgroundUrl", url);
        newsFragment.setArguments(args);
        return newsFragment;
    }

    public static NewsFragment newInstance(String url, String category, List<News> news) {
        NewsFragment newsFragment = new NewsFragment();
        Bundle args = new Bundle();
        args.putString("AppMakerBase:backgroundUrl", url);
        args.putString(CATEGORY, category);
        // The list must be an ArrayList at runtime for this cast to pass.
        args.putParcelableArrayList(NEWS, (ArrayList<? extends Parcelable>) news);
        newsFragment.setArguments(args);
        return newsFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        news = getArguments().getParcelableArrayList(NEWS);
        category = getArguments().getString(CATEGORY);
        // Created empty when no items were passed, so the adapter and refreshData always have a
        // list.
        if (news == null) {
            news = new ArrayList<News>();
        }
        layout = inflater.inflate(R.layout.fragment_news);
        mTopBanner = (ImageView) layout.findViewById(R.id.top_banner);
        empty = layout.findViewById(R.id.empty);
        listView = (ListView) layout.findViewById(R.id.list);
        // The list shows this view whenever the adapter has no rows.
        listView.setEmptyView(empty);
        listView.setDivider(new ColorDrawable(UI.COLORS.getCellSeparator()));
        listView.setDividerHeight(getResources().getDimensionPixelSize(R.dimen.list_divider));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent details = new Intent(getActivity(), NewsDetailsActivity.class);
                // position indexes the same list the adapter shows; the background URL is passed
                // on to the detail screen.
                details.putExtra("News", news.get(position));
                details.putExtra("AppMakerBase:backgroundUrl", mBackgroundUrl);
                startActivity(details);
            }
        });
        return layout;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initTopBanner();
        // The adapter gets the list object itself, so later refills show after
        // notifyDataSetChanged.
        adapter = new ListAdapter(ListAdapter.AdapterType.TITLE_AND_SUBTITLE_AND_TEXT, getLayoutInflater(), mBitmapCache, news);
        listView.setAdapter(adapter);
        setBackground(layout);
        // Only the no-category case fetches; a category form relies on the items it was given.
        if (category == null) {
            requestData();
        } else if (!StringUtils.isEmpty(category)) {
            if (news == null || news.isEmpty()) {
                empty.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void refreshData(int requestId, Object response) {
        // Responses of any other type are ignored, whatever the request id.
        if (response instanceof NewsData) {
            NewsData newsData = (NewsData) response;
            news.clear();
            // A null category keeps every item; otherwise only items whose category id equals it,
            // e.g. category "3" keeps items with category id "3".
            if (category == null) {
                news.addAll(newsData.getNews());
            } else {
                for (News newsItem : newsData.getNews()) {
                    if (category.equals(newsItem.getCategoryId())) {
                        news.add(newsItem);
                    }
                }
            }
            adapter.notifyDataSetChanged();
            if (news.isEmpty()) {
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
