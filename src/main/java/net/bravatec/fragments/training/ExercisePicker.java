/*
 * Builds a page with no content of its own: an empty frame showing the tab background. It holds
 * the search view handed to it by setSearchView.
 */
package net.bravatec.fragments.training;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.actionbarsherlock.widget.SearchView;

import net.bravatec.fragments.BaseFragment;

import org.holoeverywhere.LayoutInflater;

/**
 * The search page that the action bar's search item opens in the content area; it keeps the search
 * view it belongs to and shows the background of its tab.
 */
public class ExercisePicker extends BaseFragment {

	private SearchView searchView;

	public static ExercisePicker newInstance(Object category, String backgroundUrl) {
		ExercisePicker picker = new ExercisePicker();
		Bundle args = new Bundle();
		// The background URL is stored under this literal key, not under
		// BaseActivity.BACKGROUND_URL as the list tabs do it.
		args.putString("AppMakerBase:backgroundUrl", backgroundUrl);
		picker.setArguments(args);
		return picker;
	}

	public void setSearchView(SearchView searchView) {
		this.searchView = searchView;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// An empty FrameLayout serves only to carry the background set by setBackground.
		View view = new FrameLayout(getActivity());
		setBackground(view);
		return view;
	}
}
