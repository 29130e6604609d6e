package net.bravatec.activity;

import android.os.Bundle;

import net.bravatec.apis.Tab;

/**
 * The main screen opened on one tab of the grid menu (extra "GridContentTab").
 */
public class GridContentActivity extends MainContentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (savedInstanceState == null) {
			openTab((Tab) getIntent().getParcelableExtra("GridContentTab"));
		}
	}
}
