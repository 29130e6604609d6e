/*
 * Base for list-style fragments. A subclass sets layout and then calls initView, which finds the
 * top banner, list and empty view inside it and styles the list dividers; the subclass creates and
 * attaches the adapter.
 */
package net.bravatec.fragments.base;

import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;

import net.bravatec.R;
import net.bravatec.constants.UI;
import net.bravatec.fragments.BaseFragment;

public abstract class CategoriesFragment extends BaseFragment {

    protected BaseAdapter adapter;
    protected ListView listView;
    protected View layout;
    protected View empty;

    /**
     * layout must already be set, because every lookup here goes through it.
     */
    protected void initView() {
        mTopBanner = (ImageView) layout.findViewById(R.id.top_banner);

        empty = layout.findViewById(R.id.empty);
        listView = (ListView) layout.findViewById(R.id.list);

        listView.setEmptyView(empty);
        listView.setDivider(new ColorDrawable(UI.COLORS.getCellSeparator()));
        listView.setDividerHeight(getResources().getDimensionPixelSize(R.dimen.list_divider));
    }
}
