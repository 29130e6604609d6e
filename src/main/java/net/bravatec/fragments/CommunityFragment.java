/*
 * Supplies only the request id COMMUNITY and the tab type to the shared tab list, which does the
 * loading and the display; the arguments hold just the background URL.
 */
package net.bravatec.fragments;

import net.bravatec.apis.Tab;
import net.bravatec.fragments.base.TabListFragment;
import net.bravatec.services.ApiClient;

/**
 * The community tab: its groups.
 */
public class CommunityFragment extends TabListFragment {

    public static CommunityFragment newInstance(String backgroundUrl) {
        return withArguments(new CommunityFragment(), backgroundUrl);
    }

    @Override
    protected int getRequestId() {
        return ApiClient.COMMUNITY;
    }

    @Override
    public Tab.TabType getType() {
        return Tab.TabType.COMMUNITY;
    }
}
