package com.quabetra.klondike.data;

import com.quabetra.klondike.Debugging;
import com.quabetra.klondike.game.Game;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The result of one finished game, as it is sent to the server.
 */
public class SyncItem {
    private final JSONObject mJson;

    public SyncItem(Game game) {
        mJson = new JSONObject();
        try {
            mJson.put("game", Game.getGameFileNameFromType(game.getGameType()));
            // Only winning deals have an id the server knows.
            if (game.isWinningDeal()) {
                mJson.put("dealid", game.getDeck().getDealId());
            }
            mJson.put("won", game.isWon());
            mJson.put("moves", game.getMoves());
            mJson.put("seconds", game.getTimeElapsed() / 1000);
            mJson.put("score", game.getScore());
            mJson.put("undo", game.getUndoCount() > 0);
            mJson.put("time", System.currentTimeMillis() / 1000);
        }
        catch (JSONException e) {
            Debugging.reportError(e);
        }
    }

    SyncItem(JSONObject json) {
        mJson = json;
    }

    public JSONObject toJson() {
        return mJson;
    }
}
