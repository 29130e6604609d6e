/*
 * Gives the shared tab list the request FAN_WALL and the tab type FANWALL; the loading, the list
 * and the background all come from TabListFragment.
 */
package net.bravatec.fragments;

import net.bravatec.apis.Tab;
import net.bravatec.fragments.base.TabListFragment;
import net.bravatec.services.ApiClient;

/**
 * The fan wall tab: the fans' messages, author and date.
 */
public class FanWallFragment extends TabListFragment {

    public static FanWallFragment newInstance(String backgroundUrl) {
        return withArguments(new FanWallFragment(), backgroundUrl);
    }

    @Override
    protected int getRequestId() {
        return ApiClient.FAN_WALL;
    }

    @Override
    public Tab.TabType getType() {
        return Tab.TabType.FANWALL;
    }
}
