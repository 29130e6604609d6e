/*
 * Puts the app in the state the splash screen leaves it in, with a fresh StubServer for each test,
 * user DEMO, and the init answer cached under InitData, so TabActivity can start directly.
 * Subclasses build the main activity with main(), open tabs, click rows, launch the activities the
 * previous screen recorded, and use waitFor to run the main looper until background answers
 * arrive. Every main activity built is remembered, so @After can pause, stop and destroy it before
 * the server stops.
 */
package net.bravatec.content;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import net.bravatec.R;
import net.bravatec.activity.TabActivity;
import net.bravatec.apis.Init;
import net.bravatec.constants.AppData;
import net.bravatec.constants.UI;
import net.bravatec.services.ApiClient;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** The app as the splash screen leaves it (user DEMO, init cached) on a stub server of its own. */
public abstract class ContentScreens {
    /**
     * One server per test, each on a free port, so no state leaks between tests.
     */
    protected StubServer server;
    protected Context app;
    protected Init init;
    /**
     * The controllers of every main() call, kept so stopServer can tear down each activity.
     */
    private final List<ActivityController<?>> mains = new ArrayList<ActivityController<?>>();

    @Before
    public void startServer() throws Exception {
        server = StubServer.start(0);
        System.setProperty("stubs.server", server.base());
        app = RuntimeEnvironment.getApplication();
        app.getSharedPreferences("Preferences", 0).edit().putString("UserId", "DEMO").commit();
        // USER_ID is a static field that survives across tests. It is cleared before initData
        // runs, so the DEMO value just written is the one in use.
        AppData.USER_ID = null;
        AppData.initData(app);
        AppData.updateApiUrl(server.base() + "/api/v2/");
        // The init answer is fetched once and stored as JSON under InitData. The test keeps the
        // object to pass to TabActivity.
        init = (Init) ApiClient.request(app, 4, null).obj;
        app.getSharedPreferences("Preferences", 0).edit().putString("InitData", new Gson().toJson(init)).commit();
        UI.INIT = false;
    }

    @After
    public void stopServer() {
        for (ActivityController<?> controller : mains) {
            controller.pause().stop().destroy(); // stops the home tab's autoslide timer
        }
        server.stop();
    }

    protected TabActivity main() {
        // The init goes in as the "Settings" extra, and the controller is registered before setup
        // so it is torn down even if setup throws.
        ActivityController<TabActivity> controller = Robolectric.buildActivity(TabActivity.class, new Intent(app, TabActivity.class).putExtra("Settings", init));
        mains.add(controller);
        return controller.setup().get();
    }

    protected static <T extends Activity> T launch(Class<T> type, Intent intent) {
        // Fails at once if the recorded intent targets another activity, instead of building the
        // wrong screen.
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Chooses the tab in the tab bar and answers the fragment it shows. */
    protected static Fragment openTab(TabActivity main, String title) {
        ViewGroup bar = (ViewGroup) main.findViewById(R.id.tab_bar);
        for (int i = 0; i < bar.getChildCount(); i++) {
            // Tabs are matched by their exact visible text, and the first match is clicked.
            if (title.equals(((TextView) bar.getChildAt(i)).getText().toString())) {
                bar.getChildAt(i).performClick();
                idle();
                return shown(main);
            }
        }
        throw new AssertionError("no tab " + title);
    }

    public static Fragment shown(TabActivity main) {
        // The fragment currently placed in the content container, which changes as tabs and
        // categories are opened.
        return main.getSupportFragmentManager().findFragmentById(R.id.content);
    }

    public static void idle() {
        // Runs every task already posted to the main looper, such as adapter updates and fragment
        // transactions.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the answers have come. */
    public static void waitFor(Callable<Boolean> done) throws Exception {
        // Up to 1500 rounds with 10 ms sleeps, about 15 seconds. Sleeping gives background threads
        // time to post their answers before the next idle.
        for (int i = 0; i < 1500; i++) {
            idle();
            if (done.call()) {
                return;
            }
            Thread.sleep(10);
        }
        fail("no answer");
    }

    protected static int count(AdapterView<?> list) {
        // A null adapter counts as 0 rows, so waiting can begin before the list has an adapter.
        return list.getAdapter() == null ? 0 : list.getAdapter().getCount();
    }

    protected static void waitForRows(AdapterView<?> list, int rows) throws Exception {
        waitFor(() -> count(list) == rows);
    }

    protected static void click(AdapterView<?> list, int position) {
        // A null view and id 0 are enough for click listeners that read only the position. idle
        // then runs what the click posted.
        list.performItemClick(null, position, 0);
        idle();
    }

    public static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    public static Intent started(Activity activity) {
        // Each call takes the next recorded intent off the queue and returns null when none is
        // left.
        return shadowOf(activity).getNextStartedActivity();
    }
}
