// Stand-in for ActionBarSherlock's com.actionbarsherlock.widget.SearchView: the framework SearchView
// with setTextColor and its own private onSearchClicked (callers reach it by reflection).
package com.actionbarsherlock.widget;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;

public class SearchView extends android.widget.SearchView {
	public SearchView(Context context) {
		super(context);
	}

	/** Colours the query text field. */
	public void setTextColor(int color) {
		AutoCompleteTextView query = findQueryField(this);
		if (query != null) {
			query.setTextColor(color);
		}
	}

	private static AutoCompleteTextView findQueryField(ViewGroup group) {
		for (int i = 0; i < group.getChildCount(); i++) {
			View child = group.getChildAt(i);
			if (child instanceof AutoCompleteTextView) {
				return (AutoCompleteTextView) child;
			}
			if (child instanceof ViewGroup) {
				AutoCompleteTextView found = findQueryField((ViewGroup) child);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** Opens the search field as a tap on the search icon does, telling the search click listener. */
	private void onSearchClicked() {
		setIconified(false);
	}
}
