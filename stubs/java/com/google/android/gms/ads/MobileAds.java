/*
 * Stand-in for the Google Mobile Ads SDK (not served by any registry here). Initialisation has
 * nothing to fetch without a network, so it completes at once; the listener hears of it on the
 * main thread. Settings may only be changed once the SDK is initialised.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class MobileAds {
    public interface OnInitializationCompleteListener {
        void onInitializationComplete(InitializationStatus status);
    }

    public static class InitializationStatus {
        @Override
        public String toString() {
            return "initialized, no mediation adapters";
        }
    }

    private static boolean sInitialized;

    public static void initialize(Context context, OnInitializationCompleteListener listener) {
        sInitialized = true;
        new Handler(Looper.getMainLooper()).post(
                () -> listener.onInitializationComplete(new InitializationStatus()));
    }

    public static void setAppMuted(boolean muted) {
        if (!sInitialized)
            throw new IllegalStateException("MobileAds.initialize() has not been called");
        // no ad ever plays here, so there is no sound to mute
    }
}
