/*
 * Stand-in for the AppLovin SDK (not served by any registry here): the SDK's settings.
 */
package com.applovin.sdk;

public class AppLovinSdkSettings {
    private boolean mVerboseLogging;
    private boolean mMuted;

    public void setVerboseLogging(boolean verboseLogging) {
        mVerboseLogging = verboseLogging;
    }

    public boolean isMuted() {
        return mMuted;
    }

    public void setMuted(boolean muted) {
        mMuted = muted;
    }
}
