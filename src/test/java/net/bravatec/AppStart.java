/*
 * Robolectric run that drives the app from its launcher activity through the chain of activities
 * each one starts. It runs against a local StubServer bound to the port of the configured API
 * address. For each screen it builds the activity with setup() and runs the main looper for about
 * five seconds so background loads can post their results. It then prints every visible non-empty
 * TextView and renders the window to a PNG. The next screen is the intent the current one started,
 * and the loop ends at the hop limit or when none was started.
 */
package net.bravatec;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.FileOutputStream;

import net.bravatec.constants.AppData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import static org.robolectric.Shadows.shadowOf;

import stubserver.StubServer;

/**
 * The start (README): the host's part only. Starts stubs/server on the port of the app's server setting
 * (appmaker.user.api in res/raw/app_data), launches the manifest's LAUNCHER activity and then each activity the app starts in turn (at most
 * -Dhops, default 4), printing each screen's visible text and saving a PNG of its window under target/.
 * -Dcode=DEMO stores a user code first, as a scan would have. Not part of the normal test run.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        // loads the native graphics runtime on this thread before the app's worker threads decode images
        Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
        Context context = RuntimeEnvironment.getApplication();
        AppData.initData(context);
        // initData must run first so that AppData.API holds the configured address; Uri.getPort
        // gives -1 when that address names no port.
        StubServer server = StubServer.start(Uri.parse(AppData.API).getPort());
        try {
            String code = System.getProperty("code", "");
            if (!code.isEmpty()) {
                // commit writes at once, so the launcher activity reads the code when it is
                // created.
                context.getSharedPreferences("Preferences", Context.MODE_PRIVATE).edit().putString("UserId", code).commit();
            }
            Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
            // Integer.getInteger reads the system property hops and falls back to 4 when it is
            // absent or not a number.
            int hops = Integer.getInteger("hops", 4);
            for (int i = 0; i < hops && intent != null; i++) {
                // The intent carries only a class name, so the class is loaded by name; asSubclass
                // throws if it is not an Activity.
                Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
                Activity activity = Robolectric.buildActivity(type, intent).setup().get();
                // 50 rounds of idling and a 100 ms sleep give worker threads about five seconds to
                // finish and post back to the main thread before the screen is read.
                for (int wait = 0; wait < 50; wait++) {
                    shadowOf(android.os.Looper.getMainLooper()).idle();
                    Thread.sleep(100);
                }
                shadowOf(android.os.Looper.getMainLooper()).idle();
                System.out.println("== " + type.getSimpleName());
                View root = activity.getWindow().getDecorView();
                print(root);
                screenshot(root, "target/screen-" + i + "-" + type.getSimpleName() + ".png");
                // getNextStartedActivity gives null when nothing was started, which ends the loop.
                intent = shadowOf(activity).getNextStartedActivity();
            }
        } finally {
            server.stop();
        }
    }

    private static void print(View view) {
        // Returning here skips the whole subtree, so text inside a hidden group is never printed.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                print(group.getChildAt(i));
            }
        }
    }

    private static void screenshot(View root, String path) throws Exception {
        // The window is laid out at a fixed 480 by 800 pixels whatever its real size, so every
        // screenshot has the same dimensions.
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
        Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(path)) {
            // PNG is lossless, so the quality of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
