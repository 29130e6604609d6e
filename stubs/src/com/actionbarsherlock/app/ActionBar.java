// Stand-in for ActionBarSherlock's com.actionbarsherlock.app.ActionBar: hands each call on to the
// activity's framework action bar.
package com.actionbarsherlock.app;

import android.app.Activity;
import android.view.View;

public class ActionBar {
	public static final int DISPLAY_SHOW_CUSTOM = android.app.ActionBar.DISPLAY_SHOW_CUSTOM;

	private final Activity mActivity;

	public ActionBar(Activity activity) {
		mActivity = activity;
	}

	private android.app.ActionBar bar() {
		return mActivity.getActionBar();
	}

	public void setLogo(int resId) {
		bar().setLogo(resId);
	}

	public void setDisplayOptions(int options) {
		bar().setDisplayOptions(options);
	}

	public void setCustomView(int resId) {
		bar().setCustomView(resId);
	}

	public View getCustomView() {
		return bar().getCustomView();
	}

	public void hide() {
		bar().hide();
	}
}
