/*
 * Stand-in for the AppLovin MAX SDK (not served by any registry here). As on a device with no
 * network, every load fails with no fill, reported to the listener on the main thread, so no ad
 * is ever ready.
 */
package com.applovin.mediation.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxError;

public class MaxInterstitialAd {
    private final String mAdUnitId;
    private MaxAdListener mListener;

    public MaxInterstitialAd(String adUnitId, Activity activity) {
        mAdUnitId = adUnitId;
    }

    public void setListener(MaxAdListener listener) {
        mListener = listener;
    }

    /**
     * May be called from any thread; a listener removed by destroy before the reply gets nothing.
     */
    public void loadAd() {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (mListener != null)
                mListener.onAdLoadFailed(mAdUnitId, new MaxError());
        });
    }

    public boolean isReady() {
        // no load ever succeeds
        return false;
    }

    public void showAd(Activity activity) {
        // nothing is loaded, so there is nothing to show
    }

    public void destroy() {
        mListener = null;
    }
}
