/*
 * Lists products from request STORE through the base class and sends a tapped product's link to
 * the system as a view intent.
 */
package net.bravatec.fragments;

import android.content.Intent;
import android.net.Uri;

import net.bravatec.apis.Item;
import net.bravatec.apis.Tab;
import net.bravatec.fragments.base.TabListFragment;
import net.bravatec.interace.DataProvider;
import net.bravatec.services.ApiClient;

import org.apache.commons.lang3.StringUtils;

/**
 * The store tab: products and their prices; a tap opens the product's buy link.
 */
public class StoreFragment extends TabListFragment {

    public static StoreFragment newInstance(String backgroundUrl) {
        return withArguments(new StoreFragment(), backgroundUrl);
    }

    @Override
    protected void openItem(DataProvider item) {
        String url = ((Item) item).getUrl();
        // Null or empty links are ignored, so a product without a link does nothing on tap.
        if (StringUtils.isNotEmpty(url)) {
            // ACTION_VIEW lets the system pick an app that can open the URL.
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        }
    }

    @Override
    protected int getRequestId() {
        return ApiClient.STORE;
    }

    @Override
    public Tab.TabType getType() {
        return Tab.TabType.STORE;
    }
}
