package com.quabetra.klondike.server;

import com.quabetra.klondike.Utils;
import com.quabetra.klondike.helper.SimpleHttpListener;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fetches the player's account, and keeps the player name the server holds for it.
 */
public class GetUser extends ServerBase {

    public GetUser(SimpleHttpListener listener) {
        super(listener);
    }

    @Override
    protected String getPath() {
        return "account/get";
    }

    @Override
    protected void parseResponse(JSONObject response) throws JSONException {
        Utils.setUsername(response.getString("username"));
    }
}
