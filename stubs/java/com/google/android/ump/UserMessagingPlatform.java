/*
 * Stand-in for the Google User Messaging Platform SDK (not served by any registry here). No
 * consent form is required here, so none is shown: the dismissed listener is told at once. Where
 * privacy options are required, their form is a plain dialog that the user closes; elsewhere the
 * listener gets an error, as the form is not available.
 */
package com.google.android.ump;

import android.app.Activity;
import android.app.AlertDialog;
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
        if (getConsentInformation(activity).getPrivacyOptionsRequirementStatus()
                != ConsentInformation.PrivacyOptionsRequirementStatus.REQUIRED) {
            listener.onConsentFormDismissed(new FormError(0, "Privacy options form is not required"));
            return;
        }
        // no ad partner receives data here, so the form has no choices to change
        new AlertDialog.Builder(activity)
                .setTitle("Privacy options")
                .setMessage("No ad partners receive data from this app.")
                .setPositiveButton(android.R.string.ok, null)
                .setOnDismissListener(dialog -> listener.onConsentFormDismissed(null))
                .show();
    }
}
