/*
 * Wraps android.util.Log behind a static switch that starts off, so nothing is logged until
 * enable() is called. The flag is shared by the whole process.
 */
package net.bravatec.utils;

/**
 * android.util.Log that can be switched off (release builds).
 */
public class Log {
    private static boolean sEnabled = false;

    public static void enable() {
        sEnabled = true;
    }

    public static void disable() {
        sEnabled = false;
    }

    public static void d(String tag, String msg) {
        // String.valueOf turns a null message into the text "null" before it is passed on.
        if (sEnabled) android.util.Log.d(tag, String.valueOf(msg));
    }

    public static void i(String tag, String msg) {
        if (sEnabled) android.util.Log.i(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        if (sEnabled) android.util.Log.e(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg, Throwable tr) {
        if (sEnabled) android.util.Log.e(tag, String.valueOf(msg), tr);
    }
}
