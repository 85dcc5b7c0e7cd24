package com.quabetra.klondike.server;

import com.quabetra.klondike.Utils;
import com.quabetra.klondike.helper.AdsHelper;
import com.quabetra.klondike.helper.RunnableHelper;
import com.quabetra.klondike.helper.SimpleHttpListener;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * The app's configuration from the server: the order of the ad networks to load from, and the
 * sequence of winning animations.
 */
public class AppConfig extends ServerBase {
    /**
     * "appconfig-lastrequested" holds minutes since the epoch as an int (AdsHelper writes 0 there
     * to force the next request).
     */
    private static final int REQUEST_INTERVAL_MINUTES = 24 * 60;

    private final ArrayList<String> mAdSlots = new ArrayList<>();
    private String mWinAnimationSequence;

    private AppConfig(SimpleHttpListener listener) {
        super(listener);
    }

    /**
     * Requests the configuration unless it was received less than the interval ago.
     */
    public static void checkAppConfig() {
        final int now = (int) (System.currentTimeMillis() / 60000L);
        int lastRequested = Utils.getSimplePref("appconfig-lastrequested", 0);
        if (lastRequested != 0 && now - lastRequested < REQUEST_INTERVAL_MINUTES) {
            return;
        }

        RunnableHelper.pushRequest(new AppConfig(new SimpleHttpListener() {
            @Override
            public void onFinishedProgress(ServerBase request, int progress) {
                if (request.isResponseError()) {
                    return;
                }
                AppConfig config = (AppConfig) request;
                AdsHelper.Companion.updateAdSlots(config.mAdSlots);
                Utils.setSimplePref("winAnimationSequence", config.mWinAnimationSequence);
                Utils.setSimplePref("appconfig-lastrequested", now);
            }
        }));
    }

    @Override
    protected String getPath() {
        return "appconfig";
    }

    @Override
    protected void parseResponse(JSONObject response) throws JSONException {
        JSONArray slots = response.getJSONArray("adSlots");
        for (int i = 0; i < slots.length(); i++) {
            mAdSlots.add(slots.getString(i));
        }
        mWinAnimationSequence = response.getString("winAnimationSequence");
    }
}
