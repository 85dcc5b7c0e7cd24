/*
 * Stand-in for the Google Mobile Ads SDK (not served by any registry here): why an ad failed.
 */
package com.google.android.gms.ads;

public class AdError {
    private final String mMessage;

    public AdError(String message) {
        mMessage = message;
    }

    public String getMessage() {
        return mMessage;
    }
}
