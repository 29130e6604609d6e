/*
 * Main screen opened on the grid tab chosen in GridTabActivity.
 */
package net.bravatec.activity;

import android.os.Bundle;


/**
 * The main screen opened on one tab of the grid menu (extra "GridContentTab").
 */
public class GridContentActivity extends MainContentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Only on first creation; after recreation the fragment manager restores what was shown.
		if (savedInstanceState == null) {
			openTab(getIntent().getParcelableExtra("GridContentTab"));
		}
	}
}
