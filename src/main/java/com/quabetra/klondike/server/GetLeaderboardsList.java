/*
 * Lists one game's leaderboards: the game id goes into the request with the user and client ids,
 * and each object of the reply's leaderboards array becomes a Leaderboard. getLeaderboards copies
 * them to the caller after the listener fires.
 */
package com.quabetra.klondike.server;

import com.quabetra.klondike.data.Leaderboard;
import com.quabetra.klondike.helper.SimpleHttpListener;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * The leaderboards of one game, with the player's rank and value on each.
 */
public class GetLeaderboardsList extends ServerBase {
    private final String mGameId;
    private final ArrayList<Leaderboard> mLeaderboards = new ArrayList<>();

    public GetLeaderboardsList(String gameId, SimpleHttpListener listener) {
        super(listener);
        mGameId = gameId;
    }

    @Override
    protected String getPath() {
        return "leaderboards/list";
    }

    @Override
    protected void buildRequest(JSONObject request) throws JSONException {
        request.put("game", mGameId);
    }

    @Override
    protected void parseResponse(JSONObject response) throws JSONException {
        JSONArray list = response.getJSONArray("leaderboards");
        for (int i = 0; i < list.length(); i++) {
            mLeaderboards.add(new Leaderboard(list.getJSONObject(i)));
        }
    }

    /**
     * Appends to the given list; an empty or refused reply leaves it unchanged, while a reply cut
     * off by a bad entry adds the entries parsed before it.
     */
    public void getLeaderboards(ArrayList<Leaderboard> leaderboards) {
        leaderboards.addAll(mLeaderboards);
    }
}
