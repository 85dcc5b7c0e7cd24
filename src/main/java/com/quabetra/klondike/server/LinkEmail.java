package com.quabetra.klondike.server;

import com.quabetra.klondike.helper.SimpleHttpListener;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Asks the server to mail a link code to the address; VerifyLink then confirms it.
 */
public class LinkEmail extends ServerBase {
    private final String mEmail;

    public LinkEmail(String email, SimpleHttpListener listener) {
        super(listener);
        mEmail = email;
    }

    @Override
    protected String getPath() {
        return "email/link";
    }

    @Override
    protected void buildRequest(JSONObject request) throws JSONException {
        request.put("email", mEmail);
    }
}
