/*
 * Stand-in for the AppLovin MAX SDK (not served by any registry here): why a load failed.
 */
package com.applovin.mediation;

public class MaxError {
    private final String mMessage;

    public MaxError(String message) {
        mMessage = message;
    }

    public String getMessage() {
        return mMessage;
    }
}
