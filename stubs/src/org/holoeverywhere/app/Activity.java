// Stand-in for HoloEverywhere's org.holoeverywhere.app.Activity: a support FragmentActivity with the
// ActionBarSherlock bar, the holo inflater and holo preferences.
package org.holoeverywhere.app;

import android.support.v4.app.FragmentActivity;

import com.actionbarsherlock.app.ActionBar;

import org.holoeverywhere.LayoutInflater;
import org.holoeverywhere.preference.PreferenceManagerHelper;
import org.holoeverywhere.preference.SharedPreferences;

public class Activity extends FragmentActivity {
	private ActionBar mActionBar;
	private LayoutInflater mLayoutInflater;

	public ActionBar getSupportActionBar() {
		if (mActionBar == null) {
			mActionBar = new ActionBar(this);
		}
		return mActionBar;
	}

	@Override
	public LayoutInflater getLayoutInflater() {
		if (mLayoutInflater == null) {
			mLayoutInflater = new LayoutInflater(super.getLayoutInflater(), this);
		}
		return mLayoutInflater;
	}

	@Override
	public SharedPreferences getSharedPreferences(String name, int mode) {
		return PreferenceManagerHelper.wrap(super.getSharedPreferences(name, mode));
	}

	public SharedPreferences getDefaultSharedPreferences() {
		return PreferenceManagerHelper.getDefaultSharedPreferences(this);
	}
}
