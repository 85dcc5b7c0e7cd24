package com.quabetra.klondike.server;

import com.quabetra.klondike.Debugging;
import com.quabetra.klondike.QuabetraApp;
import com.quabetra.klondike.Utils;
import com.quabetra.klondike.helper.SimpleHttpListener;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * One request to the game server: a JSON object POSTed to the base URL plus the request's path,
 * answered by a JSON object, or by {"error": "..."} when the server refuses it. RunnableHelper runs
 * it off the main thread; the listener is then called on the main thread.
 */
public abstract class ServerBase implements Runnable {
    /** The game server on this machine; the "server-url" setting points elsewhere. */
    public static final String DEFAULT_URL = "http://127.0.0.1:8642/";
    private static final int TIMEOUT_MS = 15000;

    private final SimpleHttpListener mListener;
    private boolean mResponseError = false;
    private String mErrorMessage;

    protected ServerBase(SimpleHttpListener listener) {
        mListener = listener;
    }

    protected String TAG() {
        return getClass().getSimpleName();
    }

    /** Path below the base URL, e.g. "account/get". */
    protected abstract String getPath();

    /** Adds the request's own values; the user id and client id are already in it. */
    protected void buildRequest(JSONObject request) throws JSONException {
    }

    /** Reads a successful reply, on the worker thread. */
    protected void parseResponse(JSONObject response) throws JSONException {
    }

    public boolean isResponseError() {
        return mResponseError;
    }

    public String getErrorMessage() {
        return mErrorMessage;
    }

    @Override
    public void run() {
        try {
            if (!Utils.isOnline(QuabetraApp.getAppContext())) {
                throw new Exception("No internet connection");
            }
            JSONObject request = new JSONObject();
            request.put("userid", Utils.getUserid());
            request.put("clientid", Utils.getClientId());
            buildRequest(request);

            JSONObject response = post(request);
            if (response.has("error")) {
                mResponseError = true;
                mErrorMessage = response.getString("error");
            }
            else {
                parseResponse(response);
            }
        }
        catch (Exception e) {
            mResponseError = true;
            mErrorMessage = e.getMessage() != null ? e.getMessage() : "The server could not be reached";
        }
        if (mResponseError) {
            Debugging.e(TAG(), "run(), " + getPath() + ": " + mErrorMessage);
        }

        if (mListener != null) {
            QuabetraApp.postRunnable(() -> mListener.onFinishedProgress(this, 100));
        }
    }

    private JSONObject post(JSONObject request) throws Exception {
        URL url = new URL(Utils.getSimplePref("server-url", DEFAULT_URL) + getPath());
        HttpURLConnection conn = (HttpURLConnection) url.openConnection();
        try {
            conn.setConnectTimeout(TIMEOUT_MS);
            conn.setReadTimeout(TIMEOUT_MS);
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            try (OutputStream out = conn.getOutputStream()) {
                out.write(request.toString().getBytes(StandardCharsets.UTF_8));
            }
            // A refused request answers with an error status and {"error": ...} in the body.
            InputStream in = conn.getResponseCode() < 400 ? conn.getInputStream() : conn.getErrorStream();
            return new JSONObject(Utils.convertStreamToString(in));
        }
        finally {
            conn.disconnect();
        }
    }
}
