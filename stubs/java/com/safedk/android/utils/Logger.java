/*
 * Stand-in for SafeDK's Logger (not served by any registry here), which AppLovin's build-time
 * instrumentation adds to the app; it writes the instrumented call sites' lines to the log.
 */
package com.safedk.android.utils;

import android.util.Log;

public class Logger {
    public static void d(String message) {
        Log.d("SafeDK", message);
    }
}
