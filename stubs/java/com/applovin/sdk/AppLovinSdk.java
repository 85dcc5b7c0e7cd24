/*
 * Stand-in for the AppLovin SDK (not served by any registry here). Initialisation has nothing to
 * fetch without a network, so it completes at once; the listener hears of it on the main thread.
 */
package com.applovin.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class AppLovinSdk {
    private static final String TAG = "AppLovinSdk";

    public interface SdkInitializationListener {
        void onSdkInitialized();
    }

    private static AppLovinSdk sInstance;

    private final AppLovinSdkSettings mSettings = new AppLovinSdkSettings();

    public static synchronized AppLovinSdk getInstance(Context context) {
        if (sInstance == null)
            sInstance = new AppLovinSdk();
        return sInstance;
    }

    public AppLovinSdkSettings getSettings() {
        return mSettings;
    }

    public void initialize(AppLovinSdkInitializationConfiguration config, SdkInitializationListener listener) {
        Log.d(TAG, "initialize() sdkKey=" + config.mSdkKey + " provider=" + config.mMediationProvider);
        new Handler(Looper.getMainLooper()).post(listener::onSdkInitialized);
    }

    public void showMediationDebugger() {
        // no mediated network is present here, so there is no debugger screen
        Log.d(TAG, "showMediationDebugger() - no mediated networks");
    }
}
