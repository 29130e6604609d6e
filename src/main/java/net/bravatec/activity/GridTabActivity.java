/*
 * Builds the grid menu from the tabs in settings, one TextView cell per tab in the tab bar
 * colours. Each tap starts GridContentActivity with that tab and the same settings.
 */
package net.bravatec.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.TextView;

import net.bravatec.R;
import net.bravatec.apis.Tab;
import net.bravatec.constants.UI;

/**
 * The main screen with a grid menu: the tabs as a grid on the background of the grid menu tab (extra
 * "GridTabConfig"); choosing one opens it in GridContentActivity.
 */
public class GridTabActivity extends MainContentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Tab gridConfig = getIntent().getParcelableExtra("GridTabConfig");
		backgroundUrl = gridConfig.getBackground();
		setBackground(findViewById(R.id.main_layout));
		// The grid takes the place of the content area, which stays hidden on this screen.
		findViewById(R.id.content).setVisibility(View.GONE);

		GridView grid = (GridView) findViewById(R.id.grid);
		grid.setVisibility(View.VISIBLE);
		grid.setAdapter(new ArrayAdapter<Tab>(this, R.layout.grid_tab_item, settings.getTabs()) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				// super.getView inflates grid_tab_item, whose root must be a TextView for this
				// cast; the tab title replaces the text ArrayAdapter set.
				TextView cell = (TextView) super.getView(position, convertView, parent);
				cell.setText(getItem(position).getTitle());
				cell.setBackgroundColor(UI.COLORS.getTabBar());
				cell.setTextColor(UI.COLORS.getTabLabel());
				return cell;
			}
		});
		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(GridTabActivity.this, GridContentActivity.class);
				// position indexes settings.getTabs(), the same list the adapter shows.
				intent.putExtra("GridContentTab", settings.getTabs().get(position));
				// Passed on because MainContentActivity.onCreate reads "Settings" from the intent.
				intent.putExtra("Settings", settings);
				startActivity(intent);
			}
		});
	}
}
