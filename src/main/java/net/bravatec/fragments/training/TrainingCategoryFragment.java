/*
 * Builds the two-level training plan list. Each instance stores its level and parent row id in the
 * arguments and requests TRAINING with that parent. A tap at level 0 adds a new level 1 instance
 * for the tapped row to the main content area; at level 1 a tap does nothing.
 */
package net.bravatec.fragments.training;

import net.bravatec.activity.MainContentActivity;
import net.bravatec.apis.Tab;
import net.bravatec.fragments.base.TabListFragment;
import net.bravatec.interace.DataProvider;
import net.bravatec.services.ApiClient;

/**
 * The training plan tab. Level 0 lists the training categories; a tap on one shows its
 * exercises (level 1), which open nothing further.
 */
public class TrainingCategoryFragment extends TabListFragment {

    /**
     * Argument keys of the level and of the parent row id.
     */
    private static final String LEVEL = "TrainingCategoryFragment:Level";
    private static final String PARENT = "TrainingCategoryFragment:Parent";

    public static TrainingCategoryFragment newInstance(String backgroundUrl, int level) {
        return newInstance(backgroundUrl, level, null);
    }

    /**
     * The rows under the row whose id is parentId (null: the top categories).
     */
    public static TrainingCategoryFragment newInstance(String backgroundUrl, int level, String parentId) {
        // withArguments replaces the bundle, so the level and parent are put in after it.
        TrainingCategoryFragment fragment = withArguments(new TrainingCategoryFragment(), backgroundUrl);
        fragment.getArguments().putInt(LEVEL, level);
        // A null parent makes requestData ask for the top categories.
        fragment.getArguments().putString(PARENT, parentId);
        return fragment;
    }

    @Override
    protected void openItem(DataProvider item) {
        // The level is read from the arguments; getInt returns 0 if it was never stored.
        int level = getArguments().getInt(LEVEL);
        if (level == 0) {
            // The tapped row's id becomes the parent of the next level. Level 0 makes a level 1
            // fragment, and because that one opens nothing, the chain stops there.
            TrainingCategoryFragment exercises = newInstance(mBackgroundUrl, level + 1, item.getId());
            ((MainContentActivity) getActivity()).addContent(Tab.TabType.TRAININGPLAN.name().toLowerCase(), exercises);
        }
    }

    /**
     * Overrides the base request to pass the parent as the argument. ApiClient turns it into
     * "training?parent=<id>", or plain "training" when it is null.
     */
    @Override
    public void requestData() {
        ((MainContentActivity) getActivity()).sendApiRequest(getRequestId(), getArguments().getString(PARENT));
    }

    @Override
    protected int getRequestId() {
        return ApiClient.TRAINING;
    }

    @Override
    public Tab.TabType getType() {
        return Tab.TabType.TRAININGPLAN;
    }
}
