/*
 * Hosts one fragment in the content area and routes data between it and the request layer.
 * onCreate registers the answers handler, so each answer goes to whichever fragment is shown when
 * it arrives, and the action bar icons are then refreshed. openTab builds the tab's fragment and
 * swaps it in through replaceContent, which clears the back stack. addContent pushes further
 * screens on top of it.
 */
package net.bravatec.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

import net.bravatec.R;
import net.bravatec.activity.base.RestBaseActivity;
import net.bravatec.apis.Init;
import net.bravatec.apis.Tab;
import net.bravatec.constants.AppData;
import net.bravatec.constants.UI;
import net.bravatec.interace.OnRefreshListener;

/**
 * The main screen (TabActivity, GridTabActivity, GridContentActivity): the content area with the
 * chosen tab's fragment, the optional tab bar, the refresh item and GCM registration. Every answer of
 * sendApiRequest goes to the fragment shown in the content area. Extras: "Settings" (Init) and
 * "AppMaker:Message", a notification that is shown as an alert.
 */
public class MainContentActivity extends RestBaseActivity {

	/**
	 * Read from the intent in onCreate; subclasses use its tabs after super.onCreate.
	 */
	protected Init settings;
	/**
	 * The tab marked in the tab bar; openTab sets it, and refreshTabBar may move it to another tab
	 * of the asked type.
	 */
	private Tab selectedTab;

	/**
	 * Bound to the looper of the thread that constructs the activity, the UI thread.
	 */
	private final Handler answers = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			Fragment shown = getShownFragment();
			// An answer is dropped when the shown fragment is not an OnRefreshListener or nothing
			// is shown.
			if (shown instanceof OnRefreshListener) {
				((OnRefreshListener) shown).refreshData(msg.what, msg.obj);
			}
			// Runs for every answer, even one that no fragment took.
			refreshActionBarIcons();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main_content);
		settings = getIntent().getParcelableExtra("Settings");
		setBackground(findViewById(R.id.main_layout));

		// Registered before this screen sends any request, so its answers find a handler.
		setHandler(answers);
		addRefreshItem();
		registerGCM();

		// Fully qualified because android.os.Message is imported here.
		net.bravatec.apis.Message message = getIntent().getParcelableExtra("AppMaker:Message");
		if (message != null) {
			showAlert(AppData.TITLE, message);
		}
	}

	private Fragment getShownFragment() {
		return getSupportFragmentManager().findFragmentById(R.id.content);
	}

	/** The refresh item: the shown tab loads its data again. */
	public void refreshData() {
		Fragment shown = getShownFragment();
		if (shown instanceof OnRefreshListener) {
			((OnRefreshListener) shown).requestData();
		} else {
			// Without a listener nothing reloads, so only the icons are refreshed, posted to run
			// after the current event.
			findViewById(R.id.content).post(new Runnable() {
				public void run() {
					refreshActionBarIcons();
				}
			});
		}
	}

	/** Shows the fragment over the current content; back returns to it. */
	public void addContent(String tag, Fragment fragment) {
		// Because of addToBackStack, back pops this transaction and shows the previous fragment
		// again.
		getSupportFragmentManager().beginTransaction().replace(R.id.content, fragment, tag).addToBackStack(tag).commit();
	}

	/** Shows the fragment instead of the current content and of everything added over it. */
	public void replaceContent(String tag, Fragment fragment) {
		// With a null name and POP_BACK_STACK_INCLUSIVE every entry is popped, so back leaves the
		// screen instead of returning to an added fragment.
		getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
		getSupportFragmentManager().beginTransaction().replace(R.id.content, fragment, tag).commit();
	}

	/** Shows the tab's fragment in the content area and marks the tab in the tab bar. */
	protected void openTab(Tab tab) {
		// The tab id picks the fragment kind, and that kind's name in lower case becomes the
		// fragment tag.
		Tab.TabType type = Tab.TabType.parse(tab.getId());
		net.bravatec.utils.FragmentManager.Builder builder = new net.bravatec.utils.FragmentManager.Builder();
		builder.setTabType(type);
		builder.setTabs(settings.getTabs());
		builder.setSelectedTab(tab);
		selectedTab = tab;
		refreshTabBar(type);
		replaceContent(type.name().toLowerCase(), builder.build());
	}

	/** Fills the tab bar with the tabs, in the tab colours; choosing one opens it. */
	protected void showTabBar(List<Tab> tabs) {
		findViewById(R.id.tab_bar_scroll).setVisibility(View.VISIBLE);
		ViewGroup bar = (ViewGroup) findViewById(R.id.tab_bar);
		bar.setBackgroundColor(UI.COLORS.getTabBar());
		for (final Tab tab : tabs) {
			TextView item = (TextView) getLayoutInflater().inflate(R.layout.tab_bar_item, bar, false);
			item.setText(tab.getTitle());
			// The tag carries the Tab, so refreshTabBar can read it back and compare it by
			// identity.
			item.setTag(tab);
			item.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					openTab(tab);
				}
			});
			bar.addView(item);
		}
	}

	/** Marks the selected tab in the tab bar, or the first tab of the type when another is selected. */
	public void refreshTabBar(Tab.TabType type) {
		ViewGroup bar = (ViewGroup) findViewById(R.id.tab_bar);
		// When no tab of the type is in the bar, the old selection stays marked; for example,
		// asking for a type that no bar item has leaves the current tab highlighted.
		if (selectedTab == null || Tab.TabType.parse(selectedTab.getId()) != type) {
			for (int i = 0; i < bar.getChildCount(); i++) {
				Tab tab = (Tab) bar.getChildAt(i).getTag();
				if (Tab.TabType.parse(tab.getId()) == type) {
					selectedTab = tab;
					break;
				}
			}
		}
		for (int i = 0; i < bar.getChildCount(); i++) {
			TextView item = (TextView) bar.getChildAt(i);
			// Identity, not equals: only the Tab object that was set as this item's tag matches.
			boolean selected = item.getTag() == selectedTab;
			item.setBackgroundColor(selected ? UI.COLORS.getTabBarSelected() : UI.COLORS.getTabBar());
			item.setTextColor(selected ? UI.COLORS.getTabIconSelected() : UI.COLORS.getTabLabel());
		}
	}
}
