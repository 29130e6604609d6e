/*
 * Base for fragments that run typed async queries through their host RestBaseActivity with the
 * fragment's tab context. Clearing mLoadData turns executeAsync into a no-op.
 */
package net.bravatec.fragments.base;

import net.bravatec.activity.base.RestBaseActivity;
import net.bravatec.fragments.BaseFragment;

public abstract class RestFragment<T> extends BaseFragment {

    protected boolean mLoadData = true;

    protected void executeAsync(RestBaseActivity.AsyncQuery<T> query) {
        if (mLoadData)
            ((RestBaseActivity) getActivity()).executeAsync(query, mTabContext);
    }

}
