package net.bravatec.photomissions;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.Callable;

import net.bravatec.R;
import net.bravatec.activity.OAuth2AccessTokenActivity;
import net.bravatec.activity.TabActivity;
import net.bravatec.apis.Init;
import net.bravatec.constants.AppData;
import net.bravatec.constants.UI;
import net.bravatec.services.ApiClient;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PhotomissionJobsTest {
    private StubServer server;
    private Context app;
    private Init init;

    @Before
    public void start() throws Exception {
        server = StubServer.start(0);
        System.setProperty("stubs.server", server.base());
        app = RuntimeEnvironment.getApplication();
        app.getSharedPreferences("Preferences", 0).edit().putString("UserId", "DEMO").commit();
        AppData.USER_ID = null;
        AppData.initData(app);
        AppData.updateApiUrl(server.base() + "/api/v2/");
        init = (Init) ApiClient.request(app, 4, null).obj;
        app.getSharedPreferences("Preferences", 0).edit().putString("InitData", new Gson().toJson(init)).commit();
        UI.INIT = false;
    }

    @After
    public void stop() {
        server.stop();
    }

    @Test
    public void missionList() throws Exception {
        TabActivity main = Robolectric.buildActivity(TabActivity.class, new Intent(app, TabActivity.class).putExtra("Settings", init)).setup().get();
        Fragment f = openTab(main, "Photo missions");
        grant(main);
        ListView list = (ListView) f.getView().findViewById(R.id.list);
        waitFor(() -> list.getAdapter().getCount() == 3);
        View row = list.getAdapter().getView(0, null, list);
        System.out.println(text(row, R.id.photomission_duration) + " / " + text(row, R.id.photomission_action_type));
    }

    /** Answers the token screen the activity opened as its web view would, and hands the result back. */
    private void grant(Activity from) throws Exception {
        waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
        Intent intent = shadowOf(from).getNextStartedActivity();
        OAuth2AccessTokenActivity auth = Robolectric.buildActivity(OAuth2AccessTokenActivity.class, intent).setup().get();
        WebView web = (WebView) ((ViewGroup) auth.findViewById(android.R.id.content)).getChildAt(0);
        String location = location(shadowOf(web).getLastLoadedUrl(), null);
        shadowOf(web).getWebViewClient().onPageFinished(web, location);
        waitFor(auth::isFinishing);
        shadowOf(from).receiveResult(intent, shadowOf(auth).getResultCode(), null);
    }

    private static String location(String url, String form) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        c.setInstanceFollowRedirects(false);
        if (form != null) {
            c.setDoOutput(true);
            c.getOutputStream().write(form.getBytes("UTF-8"));
        }
        return c.getHeaderField("Location");
    }

    private static Fragment openTab(TabActivity main, String title) {
        ViewGroup bar = (ViewGroup) main.findViewById(R.id.tab_bar);
        for (int i = 0; i < bar.getChildCount(); i++) {
            if (title.equals(((TextView) bar.getChildAt(i)).getText().toString())) {
                bar.getChildAt(i).performClick();
                idle();
                return main.getSupportFragmentManager().findFragmentById(R.id.content);
            }
        }
        throw new AssertionError("no tab " + title);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void waitFor(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 400; i++) {
            idle();
            if (done.call()) {
                return;
            }
            Thread.sleep(10);
        }
        fail("no answer");
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }
}
