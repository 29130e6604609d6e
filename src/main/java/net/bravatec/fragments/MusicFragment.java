/*
 * Hands a tapped track to ShowDetailScreenHelper together with the main activity, and takes its
 * list from request TRACKS through the base class.
 */
package net.bravatec.fragments;

import net.bravatec.activity.MainContentActivity;
import net.bravatec.apis.Tab;
import net.bravatec.fragments.base.TabListFragment;
import net.bravatec.interace.DataProvider;
import net.bravatec.services.ApiClient;
import net.bravatec.utils.ShowDetailScreenHelper;

/**
 * The music tab: tracks with artist and album; a tap opens the track.
 */
public class MusicFragment extends TabListFragment {

    public static MusicFragment newInstance(String backgroundUrl) {
        return withArguments(new MusicFragment(), backgroundUrl);
    }

    @Override
    protected void openItem(DataProvider item) {
        // The host must be a MainContentActivity, or this cast fails on tap.
        ShowDetailScreenHelper.showDetails((MainContentActivity) getActivity(), item);
    }

    @Override
    protected int getRequestId() {
        return ApiClient.TRACKS;
    }

    @Override
    public Tab.TabType getType() {
        return Tab.TabType.TRACK;
    }
}
