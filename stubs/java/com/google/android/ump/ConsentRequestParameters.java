/*
 * Stand-in for the Google User Messaging Platform SDK (not served by any registry here).
 */
package com.google.android.ump;

public class ConsentRequestParameters {
    public static class Builder {
        public ConsentRequestParameters build() {
            return new ConsentRequestParameters();
        }
    }
}
