/*
 * Sends the given games as one array, each SyncItem turned into JSON by its own toJson, beside the
 * user and client ids; nothing in the reply is read beyond an error.
 */
package com.quabetra.klondike.server;

import com.quabetra.klondike.data.SyncItem;
import com.quabetra.klondike.helper.SimpleHttpListener;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

/**
 * Uploads finished games to the player's stats.
 */
public class SyncGames extends ServerBase {
    /**
     * The caller's list is kept, not copied, and is read on the worker thread when buildRequest
     * runs.
     */
    private final List<SyncItem> mItems;

    public SyncGames(List<SyncItem> items, SimpleHttpListener listener) {
        super(listener);
        mItems = items;
    }

    @Override
    protected String getPath() {
        return "stats/games";
    }

    @Override
    protected void buildRequest(JSONObject request) throws JSONException {
        JSONArray games = new JSONArray();
        for (SyncItem item : mItems) {
            games.put(item.toJson());
        }
        request.put("games", games);
    }
}
