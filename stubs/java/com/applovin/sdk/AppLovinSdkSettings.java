/*
 * Stand-in for the AppLovin SDK (not served by any registry here): the SDK's settings.
 */
package com.applovin.sdk;

public class AppLovinSdkSettings {
    private boolean mMuted;

    public void setVerboseLogging(boolean verboseLogging) {
        // the stand-in logs only its initialisation, whatever the setting
    }

    public boolean isMuted() {
        return mMuted;
    }

    public void setMuted(boolean muted) {
        mMuted = muted;
    }
}
