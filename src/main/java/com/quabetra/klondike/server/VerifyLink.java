/*
 * Posts the code under the key "code" with the user and client ids. Nothing is read from the
 * reply, so the listener learns of success or refusal only through isResponseError and
 * getErrorMessage.
 */
package com.quabetra.klondike.server;

import com.quabetra.klondike.helper.SimpleHttpListener;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sends the link code the player received; a wrong code is refused.
 */
public class VerifyLink extends ServerBase {
    private final String mLinkCode;

    public VerifyLink(String linkCode, SimpleHttpListener listener) {
        super(listener);
        mLinkCode = linkCode;
    }

    @Override
    protected String getPath() {
        return "email/verify";
    }

    @Override
    protected void buildRequest(JSONObject request) throws JSONException {
        request.put("code", mLinkCode);
    }
}
