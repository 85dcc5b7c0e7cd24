/*
 * Stand-in for the AppLovin SDK (not served by any registry here): the user's consent flag.
 */
package com.applovin.sdk;

import android.content.Context;

public class AppLovinPrivacySettings {
    private static boolean sHasUserConsent;

    public static void setHasUserConsent(boolean hasUserConsent, Context context) {
        sHasUserConsent = hasUserConsent;
    }
}
