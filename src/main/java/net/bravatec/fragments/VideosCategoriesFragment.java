/*
 * Shows the categories of the VIDEOS answer instead of its items. A tap pushes a VideosFragment
 * for that category id through the activity's addContent under the video tab name.
 */
package net.bravatec.fragments;

import java.util.List;

import net.bravatec.activity.MainContentActivity;
import net.bravatec.adapters.ListAdapter;
import net.bravatec.apis.ItemList;
import net.bravatec.apis.Tab;
import net.bravatec.fragments.base.TabListFragment;
import net.bravatec.interace.DataProvider;
import net.bravatec.services.ApiClient;

/**
 * The video categories of a videos tab; a tap shows the videos of that category.
 */
public class VideosCategoriesFragment extends TabListFragment {

    public static VideosCategoriesFragment newInstance(String backgroundUrl) {
        return withArguments(new VideosCategoriesFragment(), backgroundUrl);
    }

    @Override
    protected ListAdapter createAdapter() {
        return new ListAdapter(ListAdapter.AdapterType.TITLE_AND_TEXT, getLayoutInflater(), mBitmapCache, items);
    }

    @Override
    protected List<? extends DataProvider> getRows(ItemList<?> answer) {
        // Only the categories of the answer become rows; its items are not shown here.
        return answer.getCategories();
    }

    @Override
    protected void openItem(DataProvider item) {
        // The new content is registered under "video", the lower-cased name of the VIDEO type.
        VideosFragment videos = VideosFragment.newInstance(mBackgroundUrl, item.getId());
        ((MainContentActivity) getActivity()).addContent(Tab.TabType.VIDEO.name().toLowerCase(), videos);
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
