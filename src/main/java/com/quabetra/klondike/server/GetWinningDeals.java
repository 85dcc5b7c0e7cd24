/*
 * Sends the game id and the wanted count with the user and client ids, and keeps each object of
 * the reply's deals array as raw JSON. Reading its id, signature and record is left to the caller,
 * who gets the objects through getDeals.
 */
package com.quabetra.klondike.server;

import com.quabetra.klondike.helper.SimpleHttpListener;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Fetches a batch of winning deals for one game, each with its id, signature and record.
 */
public class GetWinningDeals extends ServerBase {
    private final String mGameId;
    private final int mCount;
    /**
     * These are the reply's own JSONObjects, and getDeals hands out the same references, so a
     * change made through one list shows in every list they were appended to.
     */
    private final ArrayList<JSONObject> mDeals = new ArrayList<>();

    public GetWinningDeals(String gameId, int count, SimpleHttpListener listener) {
        super(listener);
        mGameId = gameId;
        mCount = count;
    }

    @Override
    protected String getPath() {
        return "deals/winning";
    }

    @Override
    protected void buildRequest(JSONObject request) throws JSONException {
        request.put("game", mGameId);
        request.put("count", mCount);
    }

    @Override
    protected void parseResponse(JSONObject response) throws JSONException {
        JSONArray deals = response.getJSONArray("deals");
        for (int i = 0; i < deals.length(); i++) {
            mDeals.add(deals.getJSONObject(i));
        }
    }

    /** Appends the deals received. */
    public void getDeals(List<JSONObject> deals) {
        deals.addAll(mDeals);
    }
}
