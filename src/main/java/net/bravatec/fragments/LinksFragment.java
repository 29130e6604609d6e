/*
 * Hands a tapped link to ShowDetailScreenHelper together with the main activity, and takes its
 * list from request LINKS through the base class.
 */
package net.bravatec.fragments;

import net.bravatec.activity.MainContentActivity;
import net.bravatec.apis.Tab;
import net.bravatec.fragments.base.TabListFragment;
import net.bravatec.interace.DataProvider;
import net.bravatec.services.ApiClient;
import net.bravatec.utils.ShowDetailScreenHelper;

/**
 * The links tab; a tap opens the link (internal ones in the app's web view).
 */
public class LinksFragment extends TabListFragment {

    public static LinksFragment newInstance(String backgroundUrl) {
        return withArguments(new LinksFragment(), backgroundUrl);
    }

    @Override
    protected void openItem(DataProvider item) {
        // The host must be a MainContentActivity, or this cast fails on tap.
        ShowDetailScreenHelper.showDetails((MainContentActivity) getActivity(), item);
    }

    @Override
    protected int getRequestId() {
        return ApiClient.LINKS;
    }

    @Override
    public Tab.TabType getType() {
        return Tab.TabType.LINK;
    }
}
