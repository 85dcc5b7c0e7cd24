/*
 * Stand-in for the Google Mobile Ads SDK (not served by any registry here): why a load failed.
 */
package com.google.android.gms.ads;

public class LoadAdError {
    private final String mMessage;

    public LoadAdError(String message) {
        mMessage = message;
    }

    public String getMessage() {
        return mMessage;
    }
}
