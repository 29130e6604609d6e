/*
 * Loads the app's remote settings and opens the first content screen. onCreate sends a settings
 * request; IncomingHandler stores the received Init in the UI statics, caches it as JSON under
 * "InitData", downloads the top banner when it is enabled, and then chooses between the grid menu
 * and the tab list. When the banner download fails, or the settings request fails with a non-200
 * HTTP code, the cached JSON from the last successful load is used instead; with no cache, only a
 * toast is shown. isGridMenu must run before startGridTabActivity, because it sets the
 * gridMenuConfiguration that the latter reads.
 */
package net.bravatec.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;

import com.google.gson.Gson;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.List;

import net.bravatec.AppMakerApp;
import net.bravatec.R;
import net.bravatec.apis.Init;
import net.bravatec.apis.Tab;
import net.bravatec.constants.UI;
import net.bravatec.services.AppMakerError;
import net.bravatec.utils.Downloader;

import org.apache.commons.lang3.StringUtils;
import org.holoeverywhere.app.Activity;
import org.holoeverywhere.preference.SharedPreferences;
import org.holoeverywhere.widget.Toast;

public class SplashScreen extends BaseActivity {
	@Override
	protected boolean finishIfEmptyUiConst() {
		return false;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		getSupportActionBar().hide();
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_splashscreen);

		sendApiRequest(4);
		setHandler(new IncomingHandler(this));
	}

	@Override
	public void initUI() {
	}

	private static class IncomingHandler extends Handler {
		WeakReference<SplashScreen> activity;
		/**
		 * Set by isGridMenu to the grid menu tab, which is also stored on AppMakerApp, and read by
		 * startGridTabActivity to pass on as "GridTabConfig".
		 */
		private Tab gridMenuConfiguration = null;

		public IncomingHandler(SplashScreen activity) {
			this.activity = new WeakReference<SplashScreen>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			final SplashScreen activity = this.activity.get();
			if (activity != null) {
				switch (msg.what) {
					// Posted by the banner download on failure; because case 4 has already cached
					// the fresh settings, this opens the app with those same settings, only
					// without the banner.
					case 3:
						// fallback to the settings saved by the last successful init
						String cachedSettings = activity.getSharedPreferences("Preferences", Context.MODE_PRIVATE).getString("InitData", "");
						if (StringUtils.isEmpty(cachedSettings)) {
							Toast.makeText(activity, R.string.error_internet_connection, Toast.LENGTH_SHORT).show();
						}
						else {
							Gson cachedGson = new Gson();
							final Init cachedInit = cachedGson.fromJson(cachedSettings, Init.class);

							UI.COLORS = cachedInit.getColors();
							UI.GLOBALS = cachedInit.getGlobals();
							UI.INIT = true;

							startActivity(activity, cachedInit);
						}
						break;

					case 4:
						final Init settings = (Init) msg.obj;

						UI.COLORS = settings.getColors();
						UI.GLOBALS = settings.getGlobals();
						UI.INIT = true;
						// Only a fresh load clears FB_USER; starting from the cache leaves it as
						// it was.
						BaseActivity.FB_USER = null;

						Gson gson = new Gson();
						// Caching here, before the banner download, is what lets cases 3 and 6
						// start the app later without the network.
						String initJson = gson.toJson(settings);
						activity.getSharedPreferences("Preferences", Context.MODE_PRIVATE).edit().putString("InitData", initJson).commit();

						Downloader bannerDownloader = new Downloader() {
							@Override
							protected void onPostExecute(Boolean result) {
								if (result) {
									// Uspesna operace
									startActivity(activity, settings);
								} else {
									SplashScreen.IncomingHandler.this.sendEmptyMessage(3);
								}
							}
						};

						// stahuju top baner (banner pod actionbarem)
						if (settings.getGlobals().isTopBanerEnabled() && !StringUtils.isEmpty(settings.getGlobals().getTopBannerUrl())) {
							File dir = activity.getExternalFilesDir("Graphics");
							if (dir != null) {
								dir.mkdirs();
								File topBannerFile = new File(dir, "topbanner.png");
								// The old banner is deleted first, so after a failed download no
								// banner file is left in Graphics.
								if (topBannerFile.exists())
									topBannerFile.delete();

								bannerDownloader.execute(settings.getGlobals().getTopBannerUrl(), topBannerFile.getAbsolutePath());
							} else {
								// Without external storage there is nowhere to keep the banner, so the
								// app goes on without it.
								startActivity(activity, settings);
							}
						}
						else {
							startActivity(activity, settings);
						}

						break;

					case 6:
						final AppMakerError error = (AppMakerError) msg.obj;
						// Only a failure of the settings request sent in onCreate (getWhat 4) with
						// a non-200 HTTP code falls back to the cache; any other error leaves the
						// splash screen as it is.
						if (error.getWhat() == 4 && error.getHttpCode() != 200) {
							SharedPreferences prefs = activity.getSharedPreferences("Preferences", Context.MODE_PRIVATE);
							String savedSettings = prefs.getString("InitData", "");
							if (StringUtils.isEmpty(savedSettings)) {
								Toast.makeText(activity, R.string.error_internet_connection, Toast.LENGTH_SHORT).show();
							}
							else {
								Gson savedGson = new Gson();
								final Init savedInit = savedGson.fromJson(savedSettings, Init.class);

								UI.COLORS = savedInit.getColors();
								UI.GLOBALS = savedInit.getGlobals();
								UI.INIT = true;

								startActivity(activity, savedInit);
							}
						}
						break;
				}
			}
		}

		private void startTabActivity(final Activity activity, Init settings){
			// Spusti aktivitu z komponentou seznamu zalozek a hlavni zobrazovaci plochou
			Intent intent = new Intent(activity, TabActivity.class);
			intent.putExtra("Settings", settings);
			// The launching intent's action and its "AppMaker:Message" extra are passed on, so the
			// next screen receives what this screen was opened with.
			intent.setAction(activity.getIntent().getAction());
			intent.putExtra("AppMaker:Message", (Parcelable) activity.getIntent().getParcelableExtra("AppMaker:Message"));
			activity.startActivity(intent);
			activity.finish();
		}

		private void startGridTabActivity(final Activity activity,final Init settings){
			// With auto-open set, the tab whose unique id equals the configured id opens directly
			// in GridContentActivity instead of the grid menu; when no tab has that id, the grid
			// menu opens.
			if (gridMenuConfiguration.isAutoOpen() && !StringUtils.isEmpty(gridMenuConfiguration.getAutoOpenTabId())) {
				// The grid menu tab itself is no longer in this list, because isGridMenu removed
				// it.
				for (Tab tab : settings.getTabs()) {
					if (!StringUtils.isEmpty(tab.getUniqueId()) &&
							(gridMenuConfiguration.getAutoOpenTabId() != null && gridMenuConfiguration.getAutoOpenTabId().equals(tab.getUniqueId())) ) {
						Intent intent = new Intent(activity, GridContentActivity.class);
						intent.setAction(activity.getIntent().getAction());
						intent.putExtra("GridContentTab", tab);
						intent.putExtra("Settings", settings);
						intent.putExtra("AppMaker:Message", (Parcelable) activity.getIntent().getParcelableExtra("AppMaker:Message"));
						activity.startActivity(intent);
						activity.finish();
						return;
					}
				}
			}
			Intent intent = new Intent(activity, GridTabActivity.class);
			intent.putExtra("Settings", settings);
			intent.putExtra("GridTabConfig", gridMenuConfiguration);
			intent.setAction(activity.getIntent().getAction());
			intent.putExtra("AppMaker:Message", (Parcelable) activity.getIntent().getParcelableExtra("AppMaker:Message"));
			activity.startActivity(intent);
			activity.finish();
		}

		private void startActivity(final Activity activity,final Init settings){
			//remove tabs which are not implemented
			for(int i= 0; i < settings.getTabs().size(); i++){
				if(!settings.getTabs().get(i).isImplemented()) {
					settings.getTabs().remove(i);
					i--;
				}
			}

			// checks menu type (grid, list)
			if (isGridMenu(settings.getTabs())) {
				startGridTabActivity(activity, settings);
			} else {
				startTabActivity(activity, settings);
			}
		}

		private boolean isGridMenu(List<Tab> tabs) {
			for (Tab tab : tabs) {
				// Only the first GRIDMENU tab is taken out of the list; the loop does not continue
				// after the removal, because the method returns at once.
				if (Tab.TabType.parse(tab.getId()) == Tab.TabType.GRIDMENU) {
					gridMenuConfiguration = tab;
					((AppMakerApp) activity.get().getApplication()).setGridTabConfiguration(gridMenuConfiguration);
					tabs.remove(tab);
					return true;
				}
			}
			return false;
		}
	}
}
