/*
 * Looks up one deal's record by its id, sent with the user and client ids. On success,
 * parseResponse fills the signature and the three best results on the worker thread, and the
 * listener reads them on the main thread. A reply missing any of the four keys makes getString or
 * getInt throw, so the request counts as an error, though fields set before the throw keep their
 * values.
 */
package com.quabetra.klondike.server;

import com.quabetra.klondike.helper.SimpleHttpListener;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The record of one winning deal: its signature and the best results players reached on it
 * (0 where nobody has won it yet).
 */
public class GetDealRecord extends ServerBase {
    private final String mDealId;
    /**
     * Public and read directly; it stays null when the request fails before parsing.
     */
    public String mSignature;
    private int mShortestWinningTime;
    private int mFewestWinningMoves;
    private int mHighestWinningAltScore;

    public GetDealRecord(String dealId, SimpleHttpListener listener) {
        super(listener);
        mDealId = dealId;
    }

    @Override
    protected String getPath() {
        return "deals/record";
    }

    @Override
    protected void buildRequest(JSONObject request) throws JSONException {
        request.put("dealid", mDealId);
    }

    @Override
    protected void parseResponse(JSONObject response) throws JSONException {
        mSignature = response.getString("signature");
        mShortestWinningTime = response.getInt("shortestWinningTime");
        mFewestWinningMoves = response.getInt("fewestWinningMoves");
        mHighestWinningAltScore = response.getInt("highestWinningAltScore");
    }

    public int getShortestWinningTime() {
        return mShortestWinningTime;
    }

    public int getFewestWinningMoves() {
        return mFewestWinningMoves;
    }

    public int getHighestWinningAltScore() {
        return mHighestWinningAltScore;
    }
}
