/*
 * Asks the server for a new player name. When the server accepts, the name stored is the one in
 * the reply, not the one sent, so any change the server made is what gets kept. A refusal leaves
 * the stored name as it was.
 */
package com.quabetra.klondike.server;

import com.quabetra.klondike.Utils;
import com.quabetra.klondike.helper.SimpleHttpListener;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Renames the player; the server refuses an empty, too long or taken name.
 */
public class SetPlayerName extends ServerBase {
    private final String mName;

    public SetPlayerName(String name, SimpleHttpListener listener) {
        super(listener);
        mName = name;
    }

    @Override
    protected String getPath() {
        return "account/name";
    }

    @Override
    protected void buildRequest(JSONObject request) throws JSONException {
        request.put("name", mName);
    }

    @Override
    protected void parseResponse(JSONObject response) throws JSONException {
        Utils.setUsername(response.getString("username"));
    }
}
