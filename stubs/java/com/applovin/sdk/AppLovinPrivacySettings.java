/*
 * Stand-in for the AppLovin SDK (not served by any registry here): the user's consent flag.
 */
package com.applovin.sdk;

import android.content.Context;

public class AppLovinPrivacySettings {
    public static void setHasUserConsent(boolean hasUserConsent, Context context) {
        // no ad is ever fetched here, so no user data is shared to apply the flag to
    }
}
