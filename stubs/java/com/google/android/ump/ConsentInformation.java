/*
 * Stand-in for the Google User Messaging Platform SDK (not served by any registry here). Here no
 * consent form is required: an update always succeeds (on the main thread), after which ads may be
 * requested. As the real service does by the user's location, the update decides from the
 * device's region whether privacy options are required: so in regions with consent law (EEA, UK,
 * Switzerland). reset forgets the update.
 */
package com.google.android.ump;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

public class ConsentInformation {
    public enum PrivacyOptionsRequirementStatus {
        NOT_REQUIRED,
        REQUIRED
    }

    public interface OnConsentInfoUpdateSuccessListener {
        void onConsentInfoUpdateSuccess();
    }

    public interface OnConsentInfoUpdateFailureListener {
        void onConsentInfoUpdateFailure(FormError error);
    }

    private static final Set<String> CONSENT_REGIONS = new HashSet<>(Arrays.asList(
            "AT", "BE", "BG", "HR", "CY", "CZ", "DK", "EE", "FI", "FR", "DE", "GR", "HU", "IE",
            "IT", "LV", "LT", "LU", "MT", "NL", "PL", "PT", "RO", "SK", "SI", "ES", "SE",
            "IS", "LI", "NO", "GB", "CH"));

    /** Set by a successful update; kept for the life of the process, as stored consent is. */
    private boolean mUpdated;
    private boolean mPrivacyOptionsRequired;

    public void requestConsentInfoUpdate(Activity activity, ConsentRequestParameters params,
                                         OnConsentInfoUpdateSuccessListener successListener,
                                         OnConsentInfoUpdateFailureListener failureListener) {
        new Handler(Looper.getMainLooper()).post(() -> {
            mUpdated = true;
            mPrivacyOptionsRequired = CONSENT_REGIONS.contains(Locale.getDefault().getCountry());
            successListener.onConsentInfoUpdateSuccess();
        });
    }

    public boolean canRequestAds() {
        return mUpdated;
    }

    public PrivacyOptionsRequirementStatus getPrivacyOptionsRequirementStatus() {
        return mPrivacyOptionsRequired ? PrivacyOptionsRequirementStatus.REQUIRED
                : PrivacyOptionsRequirementStatus.NOT_REQUIRED;
    }

    public void reset() {
        mUpdated = false;
        mPrivacyOptionsRequired = false;
    }
}
