/*
 * Gives the shared tab list the request TOP_USERS and the tab type TOPUSERS; the loading, the list
 * and the background come from TabListFragment.
 */
package net.bravatec.fragments;

import net.bravatec.apis.Tab;
import net.bravatec.fragments.base.TabListFragment;
import net.bravatec.services.ApiClient;

/**
 * The top users tab: users and their points.
 */
public class TopUsersFragment extends TabListFragment {

    public static TopUsersFragment newInstance(String backgroundUrl) {
        return withArguments(new TopUsersFragment(), backgroundUrl);
    }

    @Override
    protected int getRequestId() {
        return ApiClient.TOP_USERS;
    }

    @Override
    public Tab.TabType getType() {
        return Tab.TabType.TOPUSERS;
    }
}
