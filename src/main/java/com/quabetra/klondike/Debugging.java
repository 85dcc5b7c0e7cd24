package com.quabetra.klondike;

import android.util.Log;

/**
 * Logging front for the app. Errors are always logged; d/i/w and the timing logs gated by
 * isEnabled only while Enabled is set.
 */
public class Debugging {
    private static final String TAG = "Debugging";

    public static boolean Enabled = false;

    /** Highest level logged while Enabled: 1 error, 2 warning, 3 info, 4 debug. */
    private static final int LEVEL = 4;

    public static boolean isEnabled(int level) {
        return Enabled && level <= LEVEL;
    }

    public static void d(String tag, String msg) {
        if (isEnabled(4))
            Log.d(tag, msg);
    }

    public static void i(String tag, String msg) {
        if (isEnabled(3))
            Log.i(tag, msg);
    }

    public static void w(String tag, String msg) {
        if (isEnabled(2))
            Log.w(tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void reportError(Throwable t) {
        Log.e(TAG, "reportError()", t);
    }
}
