package com.quabetra.klondike.server;

import com.quabetra.klondike.helper.SimpleHttpListener;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Turns the syncing of the player's stats, and so their place on the leaderboards, on or off.
 */
public class SetSyncStats extends ServerBase {
    private final boolean mEnabled;

    public SetSyncStats(boolean enabled, SimpleHttpListener listener) {
        super(listener);
        mEnabled = enabled;
    }

    @Override
    protected String getPath() {
        return "stats/sync";
    }

    @Override
    protected void buildRequest(JSONObject request) throws JSONException {
        request.put("enabled", mEnabled);
    }
}
