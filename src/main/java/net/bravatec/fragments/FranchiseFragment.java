/*
 * Gives the shared tab list the request FRANCHISEES and the tab type FRANCHISEES; the loading, the
 * list and the background come from TabListFragment.
 */
package net.bravatec.fragments;

import net.bravatec.apis.Tab;
import net.bravatec.fragments.base.TabListFragment;
import net.bravatec.services.ApiClient;

/**
 * The franchisees tab: the branches and their addresses.
 */
public class FranchiseFragment extends TabListFragment {

    public static FranchiseFragment newInstance(String backgroundUrl) {
        return withArguments(new FranchiseFragment(), backgroundUrl);
    }

    @Override
    protected int getRequestId() {
        return ApiClient.FRANCHISEES;
    }

    @Override
    public Tab.TabType getType() {
        return Tab.TabType.FRANCHISEES;
    }
}
