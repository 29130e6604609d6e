/*
 * Builds the shows list tab, which is loaded by the SHOWS request, whose answer ApiClient parses
 * into Show items. A tap hands the show to ShowDetailScreenHelper on the main content activity.
 */
package net.bravatec.fragments.show;

import net.bravatec.activity.MainContentActivity;
import net.bravatec.apis.Tab;
import net.bravatec.fragments.base.TabListFragment;
import net.bravatec.interace.DataProvider;
import net.bravatec.services.ApiClient;
import net.bravatec.utils.ShowDetailScreenHelper;

/**
 * The shows (events) tab: name and date; a tap opens the show's details.
 */
public class ShowsFragment extends TabListFragment {

    public static ShowsFragment newInstance(String backgroundUrl) {
        return withArguments(new ShowsFragment(), backgroundUrl);
    }

    @Override
    protected void openItem(DataProvider item) {
        ShowDetailScreenHelper.showDetails((MainContentActivity) getActivity(), item);
    }

    @Override
    protected int getRequestId() {
        return ApiClient.SHOWS;
    }

    @Override
    public Tab.TabType getType() {
        return Tab.TabType.SHOW;
    }
}
