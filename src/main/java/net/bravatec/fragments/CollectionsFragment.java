/*
 * Adds an optional header image above the shared tab list, which requests ApiClient.COLLECTIONS.
 * The header URL travels in the arguments beside the background URL set by withArguments.
 */
package net.bravatec.fragments;

import android.os.Bundle;
import android.widget.ImageView;

import net.bravatec.R;
import net.bravatec.apis.Tab;
import net.bravatec.fragments.base.TabListFragment;
import net.bravatec.services.ApiClient;

import org.apache.commons.lang3.StringUtils;

/**
 * The collections tab: its collections under the tab's header image, when it has one.
 */
public class CollectionsFragment extends TabListFragment {

    private static final String HEADER_URL_KEY = "CollectionsFragment:headerUrl";

    public static CollectionsFragment newInstance(String headerUrl, String backgroundUrl) {
        CollectionsFragment fragment = withArguments(new CollectionsFragment(), backgroundUrl);
        // The bundle from withArguments is reused, so the background URL stays in it beside the
        // header URL.
        fragment.getArguments().putString(HEADER_URL_KEY, headerUrl);
        return fragment;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        String headerUrl = getArguments().getString(HEADER_URL_KEY);
        // The header goes in before the adapter is set (in super), and cannot be selected.
        if (!StringUtils.isEmpty(headerUrl)) {
            // A null or empty URL skips this block, so no extra header row is placed before the
            // items.
            ImageView header = (ImageView) getLayoutInflater().inflate(R.layout.list_menu_header);
            listView.addHeaderView(header, null, false);
            // The image is fetched into the header view through the shared bitmap cache.
            mBitmapCache.loadImage(headerUrl, header, null);
        }
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    protected int getRequestId() {
        return ApiClient.COLLECTIONS;
    }

    @Override
    public Tab.TabType getType() {
        return Tab.TabType.COLLECTIONS;
    }
}
