/*
 * Builds the videos list tab, either all videos or only those of one category. The category
 * travels in the fragment arguments next to the background URL. At answer time getRows either
 * passes all rows through or filters them. A tap hands the video to ShowDetailScreenHelper on the
 * main content activity, and the data comes from the VIDEOS old-API request.
 */
package net.bravatec.fragments;

import java.util.ArrayList;
import java.util.List;

import net.bravatec.activity.MainContentActivity;
import net.bravatec.apis.ItemList;
import net.bravatec.apis.Tab;
import net.bravatec.apis.Video;
import net.bravatec.fragments.base.TabListFragment;
import net.bravatec.interace.DataProvider;
import net.bravatec.services.ApiClient;
import net.bravatec.utils.ShowDetailScreenHelper;

/**
 * The videos tab, or the videos of one category; a tap opens the video.
 */
public class VideosFragment extends TabListFragment {

    /**
     * Argument key of the category filter; when it is absent the tab shows every video.
     */
    private static final String CATEGORY = "VideosFragment:Category";

    public static VideosFragment newInstance(String backgroundUrl) {
        return withArguments(new VideosFragment(), backgroundUrl);
    }

    /**
     * Only the videos whose category id equals category are shown.
     */
    public static VideosFragment newInstance(String backgroundUrl, String category) {
        // withArguments replaces the whole arguments bundle, so the category must be added after
        // it, never before.
        VideosFragment fragment = withArguments(new VideosFragment(), backgroundUrl);
        fragment.getArguments().putString(CATEGORY, category);
        return fragment;
    }

    @Override
    protected List<? extends DataProvider> getRows(ItemList<?> answer) {
        // Read on every answer, so the filter also holds after the fragment is recreated from its
        // arguments.
        String category = getArguments().getString(CATEGORY);
        if (category == null) {
            return super.getRows(answer);
        }
        List<Video> videos = new ArrayList<Video>();
        // The cast assumes the VIDEOS answer holds Video items, which ApiClient's list("videos",
        // Video.class) parses. With category "7", only videos whose category id is "7" stay. A
        // video with no category id never matches, because equals is called on the argument.
        for (Object video : answer.getItems()) {
            if (category.equals(((Video) video).getCategoryId())) {
                videos.add((Video) video);
            }
        }
        return videos;
    }

    @Override
    protected void openItem(DataProvider item) {
        ShowDetailScreenHelper.showDetails((MainContentActivity) getActivity(), item);
    }

    @Override
    protected int getRequestId() {
        return ApiClient.VIDEOS;
    }

    @Override
    public Tab.TabType getType() {
        return Tab.TabType.VIDEO;
    }
}
