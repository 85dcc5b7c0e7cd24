package com.quabetra.klondike.server;

import com.quabetra.klondike.Utils;
import com.quabetra.klondike.helper.SimpleHttpListener;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Creates a new player account and keeps its user id, client id and player name.
 */
public class CreateAccount extends ServerBase {

    public CreateAccount(SimpleHttpListener listener) {
        super(listener);
    }

    @Override
    protected String getPath() {
        return "account/create";
    }

    @Override
    protected void parseResponse(JSONObject response) throws JSONException {
        Utils.setUserid(response.getString("userid"));
        Utils.setClientId(response.getString("clientid"));
        Utils.setUsername(response.getString("username"));
    }
}
