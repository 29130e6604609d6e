/*
 * Main screen whose tab bar is built from settings on every creation.
 */
package net.bravatec.activity;

import android.os.Bundle;

/**
 * The main screen with a list menu: the tab bar over the content area, opened on the first tab.
 */
public class TabActivity extends MainContentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		showTabBar(settings.getTabs());
		// Skipped after recreation, when the fragment is restored, and when there is no tab to
		// open.
		if (savedInstanceState == null && !settings.getTabs().isEmpty()) {
			openTab(settings.getTabs().get(0));
		}
	}
}
