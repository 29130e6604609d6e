// Stand-in for HoloEverywhere's org.holoeverywhere.app.Fragment: a support Fragment whose
// onCreateView gets the holo inflater.
package org.holoeverywhere.app;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import org.holoeverywhere.LayoutInflater;
import org.holoeverywhere.preference.PreferenceManagerHelper;
import org.holoeverywhere.preference.SharedPreferences;

public class Fragment extends android.support.v4.app.Fragment {

	@Override
	public View onCreateView(android.view.LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		LayoutInflater holoInflater = inflater instanceof LayoutInflater ? (LayoutInflater) inflater
				: new LayoutInflater(inflater, inflater.getContext());
		return onCreateView(holoInflater, container, savedInstanceState);
	}

	/** What subclasses override to give their view. */
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return null;
	}

	public LayoutInflater getLayoutInflater() {
		if (getActivity() instanceof Activity) {
			return ((Activity) getActivity()).getLayoutInflater();
		}
		return LayoutInflater.from(getActivity());
	}

	public SharedPreferences getDefaultSharedPreferences() {
		return PreferenceManagerHelper.getDefaultSharedPreferences(getActivity());
	}
}
