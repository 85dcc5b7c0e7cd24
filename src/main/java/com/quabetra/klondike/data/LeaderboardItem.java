package com.quabetra.klondike.data;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One row of a leaderboard: a player, their rank and value, and when they reached it.
 */
public class LeaderboardItem {
    private final JSONObject mJson;

    public LeaderboardItem(JSONObject json) {
        mJson = json;
    }

    public String getUserName() throws JSONException {
        return mJson.getString("username");
    }

    public int getRank() throws JSONException {
        return mJson.getInt("rank");
    }

    public long getValue() throws JSONException {
        return mJson.getLong("value");
    }

    /** Seconds since the epoch. */
    public long getDate() throws JSONException {
        return mJson.getLong("date");
    }
}
