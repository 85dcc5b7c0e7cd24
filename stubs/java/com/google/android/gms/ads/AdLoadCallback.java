/*
 * Stand-in for the Google Mobile Ads SDK (not served by any registry here): the outcome of one
 * load, delivered on the main thread.
 */
package com.google.android.gms.ads;

public abstract class AdLoadCallback<AdT> {
    public void onAdLoaded(AdT ad) {
    }

    public void onAdFailedToLoad(LoadAdError error) {
    }
}
