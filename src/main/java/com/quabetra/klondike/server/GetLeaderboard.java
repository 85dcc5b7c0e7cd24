/*
 * Fetches one page of leaderboard rows. buildRequest sends the game, timeframe, board id and
 * starting row with the user and client ids. parseResponse turns each object of the reply's items
 * array into a LeaderboardItem, and the caller copies them out with getLeaderboards once the
 * listener runs.
 */
package com.quabetra.klondike.server;

import com.quabetra.klondike.data.LeaderboardItem;
import com.quabetra.klondike.helper.SimpleHttpListener;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * One page of a leaderboard, from the given row on, for the timeframe "alltime", "week" or
 * "today".
 */
public class GetLeaderboard extends ServerBase {
    private final String mGameId;
    private final String mTimeframe;
    private final int mLeaderboardId;
    private final int mOffset;
    /**
     * Filled only while parsing a reply without an error key; a malformed item throws part way,
     * leaving the rows parsed before it here while the request counts as an error.
     */
    private final ArrayList<LeaderboardItem> mItems = new ArrayList<>();

    public GetLeaderboard(String gameId, String timeframe, int leaderboardId, int offset, SimpleHttpListener listener) {
        super(listener);
        mGameId = gameId;
        mTimeframe = timeframe;
        mLeaderboardId = leaderboardId;
        mOffset = offset;
    }

    @Override
    protected String getPath() {
        return "leaderboards/get";
    }

    @Override
    protected void buildRequest(JSONObject request) throws JSONException {
        request.put("game", mGameId);
        request.put("timeframe", mTimeframe);
        request.put("id", mLeaderboardId);
        request.put("offset", mOffset);
    }

    @Override
    protected void parseResponse(JSONObject response) throws JSONException {
        JSONArray items = response.getJSONArray("items");
        for (int i = 0; i < items.length(); i++) {
            mItems.add(new LeaderboardItem(items.getJSONObject(i)));
        }
    }

    /** Appends the rows of this page. */
    public void getLeaderboards(ArrayList<LeaderboardItem> items) {
        // Adds to the caller's list rather than replacing it, so rows of several pages can be
        // gathered in one list.
        items.addAll(mItems);
    }
}
