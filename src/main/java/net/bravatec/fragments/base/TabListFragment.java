/*
 * Base of the list tabs: it inflates the list layout, sets an adapter over one shared row list,
 * and asks the main content activity for the tab's old-API request. The answer comes back through
 * refreshData, which drops answers to other requests, replaces the rows and refreshes the list.
 * Subclasses supply the request id and the tab type, may filter the rows through getRows, and
 * decide what a tap opens. The order matters: the view is built in onCreateView, then
 * onActivityCreated sets the adapter before requesting data, so an answer always finds an adapter.
 */
package net.bravatec.fragments.base;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import java.util.ArrayList;
import java.util.List;

import net.bravatec.R;
import net.bravatec.activity.BaseActivity;
import net.bravatec.activity.MainContentActivity;
import net.bravatec.adapters.ListAdapter;
import net.bravatec.apis.ItemList;
import net.bravatec.interace.DataProvider;
import net.bravatec.interace.OnRefreshListener;

import org.holoeverywhere.LayoutInflater;

/**
 * A list tab: loads its rows with one old-API request and shows them with ListAdapter. Subclasses
 * name the request and the tab type, and say what a tap on a row opens.
 */
public abstract class TabListFragment extends CategoriesFragment implements OnRefreshListener {

    /** The rows shown; the adapter reads this same list. */
    protected final List<DataProvider> items = new ArrayList<DataProvider>();

    /**
     * Puts only the background URL into a new bundle and replaces any earlier arguments.
     * Subclasses add their own keys afterwards.
     */
    protected static <T extends TabListFragment> T withArguments(T fragment, String backgroundUrl) {
        Bundle args = new Bundle();
        args.putString(BaseActivity.BACKGROUND_URL, backgroundUrl);
        fragment.setArguments(args);
        return fragment;
    }

    /** The request id of the tab's list (services.ApiClient). */
    protected abstract int getRequestId();

    /** The rows of an answer to getRequestId(). */
    @SuppressWarnings("unchecked")
    protected List<? extends DataProvider> getRows(ItemList<?> answer) {
        // The default needs the answer's items to already be DataProvider rows. The cast is
        // unchecked, so a wrong item type fails only where the rows are used.
        return (List<? extends DataProvider>) answer.getItems();
    }

    /** A tap on a row; by default it opens nothing. */
    protected void openItem(DataProvider item) {
    }

    protected ListAdapter createAdapter() {
        // The adapter is built over the items field itself, so changing that list and calling
        // notifyDataSetChanged is all a refresh needs.
        return new ListAdapter(ListAdapter.AdapterType.TITLE_AND_SUBTITLE_AND_TEXT, getLayoutInflater(), mBitmapCache, items);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inherited layout and list views are set up here. The click listener needs listView,
        // so it is attached after initView.
        layout = inflater.inflate(R.layout.fragment_news);
        initView();
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // getItemAtPosition counts a list header, if there is one.
                openItem((DataProvider) parent.getItemAtPosition(position));
            }
        });
        return layout;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initTopBanner();
        // The adapter is created only once the activity exists, because it needs the activity's
        // inflater and the bitmap cache.
        adapter = createAdapter();
        listView.setAdapter(adapter);
        setBackground(layout);
        // Requested last so that refreshData, which uses adapter, cannot run before the adapter is
        // set.
        requestData();
    }

    @Override
    public void refreshData(int requestId, Object response) {
        // The main screen hands every answer to every listener, so answers to other request ids or
        // of other types are ignored here.
        if (requestId == getRequestId() && response instanceof ItemList) {
            // Clear and addAll replace the rows in place, keeping the list object the adapter
            // holds.
            items.clear();
            items.addAll(getRows((ItemList<?>) response));
            adapter.notifyDataSetChanged();
            if (items.isEmpty()) {
                empty.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void requestData() {
        ((MainContentActivity) getActivity()).sendApiRequest(getRequestId());
    }
}
