/*
 * Stand-in for the Google User Messaging Platform SDK (not served by any registry here). No
 * consent form is required here, so none is shown: the dismissed listener is told at once, with
 * no error for the consent form and with an error for the privacy options form.
 */
package com.google.android.ump;

import android.app.Activity;
import android.content.Context;

public class UserMessagingPlatform {
    public interface OnConsentFormDismissedListener {
        void onConsentFormDismissed(FormError error);
    }

    private static ConsentInformation sConsentInformation;

    public static ConsentInformation getConsentInformation(Context context) {
        if (sConsentInformation == null)
            sConsentInformation = new ConsentInformation();
        return sConsentInformation;
    }

    public static void loadAndShowConsentFormIfRequired(Activity activity,
                                                        OnConsentFormDismissedListener listener) {
        listener.onConsentFormDismissed(null);
    }

    public static void showPrivacyOptionsForm(Activity activity,
                                              OnConsentFormDismissedListener listener) {
        listener.onConsentFormDismissed(new FormError(0, "Privacy options form is not required"));
    }
}
