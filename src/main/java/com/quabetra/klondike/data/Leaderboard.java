package com.quabetra.klondike.data;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One leaderboard of a game as the server lists it, with the player's rank and value for each
 * timeframe; Integer.MAX_VALUE is the rank of a player not on it.
 */
public class Leaderboard {
    private final JSONObject mJson;

    public Leaderboard(JSONObject json) {
        mJson = json;
    }

    public int getId() throws JSONException {
        return mJson.getInt("id");
    }

    public String getName() throws JSONException {
        return mJson.getString("name");
    }

    public int getTodayRank() {
        return mJson.optInt("todayRank", Integer.MAX_VALUE);
    }

    public long getTodayValue() {
        return mJson.optLong("todayValue");
    }

    public int getThisWeekRank() {
        return mJson.optInt("weekRank", Integer.MAX_VALUE);
    }

    public long getThisWeekValue() {
        return mJson.optLong("weekValue");
    }

    public int getAllTimeRank() {
        return mJson.optInt("alltimeRank", Integer.MAX_VALUE);
    }

    public long getAllTimeValue() {
        return mJson.optLong("alltimeValue");
    }

    /** Seconds since the epoch. */
    public long getUpdatedAt() throws JSONException {
        return mJson.getLong("updatedAt");
    }
}
