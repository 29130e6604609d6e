/*
 * Robolectric tests of the app's start path against a StubServer. SelectActivity takes a saved or
 * scanned user code, SplashScreen loads or reuses the init data and opens a menu activity,
 * TabActivity shows tabs and alerts, and a shake resets the app. Every activity is built through
 * build() so stop() can end them all. The helpers scan, splash and main put the app into the state
 * each step expects. Static app state in AppData, UI.INIT and FacebookLayer.FB_USER is reset
 * before every test so values from an earlier test do not carry over.
 */
package net.bravatec.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.gcm.GCMRegistrar;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import net.bravatec.R;
import net.bravatec.apis.Init;
import net.bravatec.apis.Tab;
import net.bravatec.constants.AppData;
import net.bravatec.constants.UI;
import net.bravatec.fragments.HomeFragment;
import net.bravatec.fragments.menu.MenuCategoryFragment;
import net.bravatec.services.ApiClient;

import org.acra.ACRA;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

import static net.bravatec.content.ContentScreens.idle;
import static net.bravatec.content.ContentScreens.shown;
import static net.bravatec.content.ContentScreens.started;
import static net.bravatec.content.ContentScreens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 1-5 and 18: select, splash, main screen, shake and the crash toast, as the app starts them. */
@RunWith(RobolectricTestRunner.class)
public class StartJobsTest {
	/**
	 * Address of a server that was started and stopped again, so requests to it fail to connect.
	 * Tests point AppData here to behave as if offline.
	 */
	private String deadApi;
	private StubServer server;
	private Context app;
	private SharedPreferences prefs;
	/**
	 * Every controller made by build(), so that stop() can pause, stop and destroy each one.
	 */
	private final List<ActivityController<?>> started = new ArrayList<ActivityController<?>>();

	@Before
	public void start() throws Exception {
		// Port 0 lets the server pick a free port, and stopping it at once leaves an address with
		// no server behind it.
		StubServer dead = StubServer.start(0);
		deadApi = dead.base() + "/api/v2/";
		dead.stop();
		server = StubServer.start(0);
		System.setProperty("stubs.server", server.base());
		app = RuntimeEnvironment.getApplication();
		prefs = app.getSharedPreferences("Preferences", 0);
		AppData.USER_ID = null;
		AppData.initData(app);
		// Each test starts with the API pointed at the live stub; tests that need failure switch
		// to deadApi afterwards.
		AppData.updateApiUrl(server.base() + "/api/v2/");
		UI.INIT = false;
		FacebookLayer.FB_USER = null;
	}

	/** Stops every screen, so that no timer of this test (the home slides) runs into the next one. */
	@After
	public void stop() {
		for (ActivityController<?> controller : started) {
			controller.pause().stop().destroy();
		}
		server.stop();
	}

	private <T extends Activity> ActivityController<T> build(Class<T> type, Intent intent) {
		ActivityController<T> controller = Robolectric.buildActivity(type, intent);
		started.add(controller);
		return controller;
	}

	@Test
	public void savedCodeGoesStraightToSplash() {
		// The saved Api has to win over the dead address set in AppData, which the last assertion
		// checks. SelectActivity is therefore expected to read both code and address back from
		// preferences.
		prefs.edit().putString("UserId", "SHOP").putString("Api", server.base() + "/api/v2/").commit();
		AppData.updateApiUrl(deadApi);
		// setup() runs create, start and resume, so a saved code must forward to SplashScreen
		// without any click.
		SelectActivity select = build(SelectActivity.class, null).setup().get();
		assertEquals(SplashScreen.class.getName(), started(select).getComponent().getClassName());
		assertTrue(select.isFinishing());
		assertEquals("SHOP", AppData.USER_ID);
		assertEquals(server.base() + "/api/v2/", AppData.API);
	}

	@Test
	public void scannedCodeWithHostPointsTheApiThereAndLoadsTheIcon() throws Exception {
		AppData.updateApiUrl(deadApi);
		// The part after @ gives host and port. Although AppData starts at the dead address, the
		// stored Api must become this server's base with /api/v2/, and the icon must be downloaded
		// from it.
		final SelectActivity select = scan("DEMO@127.0.0.1:" + server.port());
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return select.isFinishing();
			}
		});
		assertEquals(SplashScreen.class.getName(), started(select).getComponent().getClassName());
		assertEquals("DEMO", prefs.getString("UserId", ""));
		assertEquals(server.base() + "/api/v2/", prefs.getString("Api", ""));
		assertTrue(new File(app.getExternalFilesDir("Graphics"), "icon.png").length() > 0);
	}

	@Test
	public void unknownCodeShowsTheErrorAndStays() throws Exception {
		// The stub is expected to know no such code. The app must show the connection error toast,
		// stay open and save no code.
		SelectActivity select = scan("NOBODY");
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return ShadowToast.getTextOfLatestToast() != null;
			}
		});
		assertEquals(app.getString(R.string.error_internet_connection), ShadowToast.getTextOfLatestToast());
		assertFalse(select.isFinishing());
		assertEquals("", prefs.getString("UserId", ""));
	}

	@Test
	public void splashCachesInitLoadsBannerAndOpensTheListMenu() throws Exception {
		Intent next = splash("DEMO");
		assertEquals(TabActivity.class.getName(), next.getComponent().getClassName());
		// Every tab handed on must be one the app implements, so unknown tab types are expected to
		// be removed before TabActivity starts.
		Init settings = next.getParcelableExtra("Settings");
		for (Tab tab : settings.getTabs()) {
			assertTrue(tab.isImplemented());
		}
		// The init reply is cached in preferences as JSON; the check only needs some text of the
		// DEMO reply to be there.
		assertTrue(prefs.getString("InitData", "").contains("radio"));
		assertTrue(new File(app.getExternalFilesDir("Graphics"), "topbanner.png").length() > 0);
	}

	@Test
	public void splashGoesOnWithTheCachedInitWhenTheBannerFails() throws Exception {
		File banner = new File(app.getExternalFilesDir("Graphics"), "topbanner.png");
		new File(banner, "in-the-way").mkdirs(); // a folder where the banner belongs: it cannot be written
		Intent next = splash("DEMO");
		assertEquals(TabActivity.class.getName(), next.getComponent().getClassName());
		// The folder is still there and the splash still reached TabActivity, so a failed banner
		// write must neither stop the start nor remove what is in the way.
		assertTrue(banner.isDirectory());
	}

	@Test
	public void splashOpensTheGridMenuWithoutTheGridTab() throws Exception {
		Intent next = splash("SHOP");
		assertEquals(GridTabActivity.class.getName(), next.getComponent().getClassName());
		// For SHOP the grid tab is expected to be handed on alone as GridTabConfig and taken out
		// of the tab list, which then starts with home.
		assertEquals("gridmenu", ((Tab) next.getParcelableExtra("GridTabConfig")).getId());
		Init settings = next.getParcelableExtra("Settings");
		assertEquals("home", settings.getTabs().get(0).getId());
	}

	@Test
	public void splashFallsBackToTheCachedInitAndAutoOpensItsTab() throws Exception {
		AppData.USER_ID = "SHOP";
		// The init reply is fetched from the live stub and turned into a JsonObject so that its
		// first tab can be edited before it is cached.
		JsonObject init = JsonParser.parseString(new Gson().toJson(ApiClient.request(app, 4, null).obj)).getAsJsonObject();
		JsonObject grid = init.getAsJsonArray("tabs").get(0).getAsJsonObject();
		grid.addProperty("auto_open", true);
		grid.addProperty("auto_open_tab_id", "news-1");
		prefs.edit().putString("InitData", init.toString()).commit();
		// After the edited init is cached the API goes dead, so the splash can only use the cache.
		AppData.updateApiUrl(deadApi);
		Intent next = splash("SHOP");
		// auto_open with the id of an existing tab opens that tab directly in GridContentActivity.
		assertEquals(GridContentActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("news-1", ((Tab) next.getParcelableExtra("GridContentTab")).getUniqueId());

		grid.addProperty("auto_open_tab_id", "gone-1"); // no tab has it: the grid menu opens
		prefs.edit().putString("InitData", init.toString()).commit();
		assertEquals(GridTabActivity.class.getName(), splash("SHOP").getComponent().getClassName());
	}

	@Test
	public void withoutExternalStorageTheIconAndBannerAreLeftOut() throws Exception {
		ShadowEnvironment.setExternalStorageState("unknown"); // getExternalFilesDir answers null
		final SelectActivity select = scan("DEMO"); // a user with an icon and a top banner
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return select.isFinishing();
			}
		});
		// With no Graphics folder both screens must still go on, leaving out the icon and banner
		// downloads.
		assertEquals(SplashScreen.class.getName(), started(select).getComponent().getClassName());
		assertEquals(TabActivity.class.getName(), splash("DEMO").getComponent().getClassName());
	}

	@Test
	public void splashWithoutServerOrCacheShowsTheError() throws Exception {
		AppData.updateApiUrl(deadApi);
		// No UserId is saved and the API is dead, so there is neither a server reply nor a cached
		// init to fall back on.
		final SplashScreen splash = build(SplashScreen.class, null).setup().get();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return ShadowToast.getTextOfLatestToast() != null;
			}
		});
		assertEquals(app.getString(R.string.error_internet_connection), ShadowToast.getTextOfLatestToast());
		// Null means the splash started no further activity.
		assertNull(started(splash));
	}

	@Test
	public void mainScreenShowsTabsAlertAndRefreshesTheShownTab() throws Exception {
		// The Message extra must show as an alert dialog when the screen opens.
		final TabActivity main = main(new net.bravatec.apis.Message("m1", "Happy hour at six")).setup().get();
		TextView alert = (TextView) ShadowAlertDialog.getLatestAlertDialog().findViewById(android.R.id.message);
		assertEquals("Happy hour at six", alert.getText().toString());
		// A non-empty registration id shows that push registration ran at start.
		assertTrue(GCMRegistrar.getRegistrationId(app).length() > 0);

		ViewGroup bar = (ViewGroup) main.findViewById(R.id.tab_bar);
		assertEquals("Home", ((TextView) bar.getChildAt(0)).getText().toString());
		assertTrue(shown(main) instanceof HomeFragment);
		// Clicking the fourth tab button must swap the shown fragment and give that button the
		// selected tab colour.
		bar.getChildAt(3).performClick();
		idle();
		assertTrue(shown(main) instanceof MenuCategoryFragment);
		assertEquals(UI.COLORS.getTabIconSelected(), ((TextView) bar.getChildAt(3)).getCurrentTextColor());

		final View progress = main.findViewById(R.id.progress);
		((View) progress.getParent()).performClick();
		assertEquals(View.VISIBLE, progress.getVisibility());
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return progress.getVisibility() == View.GONE;
			}
		});
	}

	@Test
	public void shakeInTheMainScreenResetsTheApp() throws Exception {
		// The accelerometer is added between create() and start(), so it already exists when the
		// screen becomes visible.
		ActivityController<TabActivity> controller = main(null).create();
		SensorManager sensors = addAccelerometer(controller.get());
		TabActivity main = controller.start().resume().visible().get();
		shake(sensors);
		AlertDialog choice = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(app.getString(R.string.shake_title), shadowOf(choice).getTitle().toString());
		choice.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		// Confirming the reset must clear UserId, start SelectActivity and finish the main screen.
		assertEquals(SelectActivity.class.getName(), started(main).getComponent().getClassName());
		assertTrue(main.isFinishing());
		assertFalse(prefs.contains("UserId"));
	}

	@Test
	public void shakeElsewhereUnwindsToTheMainScreen() throws Exception {
		// The main screen sits stopped underneath, as it would behind a screen opened from it.
		ActivityController<TabActivity> under = main(null).setup().pause().stop();
		Intent album = new Intent(app, PhotosActivity.class).putExtra(PhotosActivity.INTENT_ALBUM_ID, "a1");
		ActivityController<PhotosActivity> controller = build(PhotosActivity.class, album).create();
		SensorManager sensors = addAccelerometer(controller.get());
		PhotosActivity photos = controller.start().resume().visible().get();
		shake(sensors);
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		assertTrue(photos.isFinishing());
		// Away from the main screen, a shake only finishes the current screen and leaves a Shake
		// flag in preferences.
		assertTrue(prefs.getBoolean("Shake", false));

		// Returning to the main screen must make it act on the flag: start SelectActivity, finish,
		// and remove the flag.
		TabActivity main = under.restart().resume().get();
		assertEquals(SelectActivity.class.getName(), started(main).getComponent().getClassName());
		assertTrue(main.isFinishing());
		assertFalse(prefs.contains("Shake"));
	}

	@Test
	public void crashShowsTheCrashToast() throws Exception {
		// An exception handed to ACRA must show the crash toast without the app being stopped by
		// the test.
		ACRA.getErrorReporter().handleException(new IllegalStateException("crash"));
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return ShadowToast.getTextOfLatestToast() != null;
			}
		});
		assertEquals(app.getString(R.string.crash_toast_text), ShadowToast.getTextOfLatestToast());
	}

	private SelectActivity scan(String code) {
		SelectActivity select = build(SelectActivity.class, null).setup().get();
		// Clicking scan must launch the zxing scan intent limited to this app's own package. Its
		// result is then fed back as if that code had been read.
		select.findViewById(R.id.select_btn_scan).performClick();
		Intent scan = started(select);
		assertEquals("com.google.zxing.client.android.SCANCODE", scan.getAction());
		assertEquals(app.getPackageName(), scan.getPackage());
		shadowOf(select).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", code));
		return select;
	}

	private Intent splash(String code) throws Exception {
		// The code is set both in preferences and in AppData.USER_ID, so the splash sees it
		// whichever source it reads. The method waits until the splash finishes and returns the
		// intent it started.
		prefs.edit().putString("UserId", code).commit();
		AppData.USER_ID = code;
		final SplashScreen splash = build(SplashScreen.class, null).setup().get();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return splash.isFinishing();
			}
		});
		return started(splash);
	}

	private ActivityController<TabActivity> main(net.bravatec.apis.Message message) {
		prefs.edit().putString("UserId", "DEMO").commit();
		// The init is fetched from the live stub and cached, then passed as Settings so
		// TabActivity can start without the splash. A null message adds no alert.
		Init init = (Init) ApiClient.request(app, 4, null).obj;
		prefs.edit().putString("InitData", new Gson().toJson(init)).commit();
		Intent intent = new Intent(app, TabActivity.class).putExtra("Settings", init).putExtra("AppMaker:Message", message);
		return build(TabActivity.class, intent);
	}

	private static SensorManager addAccelerometer(Activity activity) {
		SensorManager sensors = (SensorManager) activity.getSystemService(Context.SENSOR_SERVICE);
		shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
		return sensors;
	}

	private static void shake(SensorManager sensors) {
		Sensor accelerometer = sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		// 30 on each axis is about 5.3 g, well above a 2.7 g threshold such as ShakeListener's.
		shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, new float[] {30, 30, 30}).build());
		// Idling lets the dialog that answers the shake be posted before the test looks for it.
		idle();
	}
}
