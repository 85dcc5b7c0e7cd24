/*
 * Keeps one cache per game type, each holding a list of winning deals as JSON objects and
 * persisting it under the pref "winningdeals-" plus the type. getNextDeal takes the oldest deal,
 * saves the shortened list and turns the JSON into a WinningDeal; once the list is empty it calls
 * load, which asks the server for a batch of 10 and saves the list again. mLoading keeps refills
 * without a listener from stacking up. Only getInstance is synchronized; the instance methods take
 * no lock.
 */
package com.quabetra.klondike.data;

import android.util.SparseArray;

import com.quabetra.klondike.Debugging;
import com.quabetra.klondike.Utils;
import com.quabetra.klondike.game.Game;
import com.quabetra.klondike.helper.RunnableHelper;
import com.quabetra.klondike.helper.SimpleHttpListener;
import com.quabetra.klondike.server.GetWinningDeals;
import com.quabetra.klondike.server.ServerBase;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Winning deals of one game type, fetched from the server a batch at a time and kept in a simple
 * pref until they are dealt.
 */
public class WinningDealsCache {
    private static final String TAG = "WinningDealsCache";
    private static final int BATCH_SIZE = 10;

    /**
     * Keyed by game type, so every caller asking for one type shares the same cache.
     */
    private static final SparseArray<WinningDealsCache> sCaches = new SparseArray<>();

    private final int mGameType;
    private final ArrayList<JSONObject> mDeals = new ArrayList<>();
    private boolean mLoading = false;

    public static synchronized WinningDealsCache getInstance(int gameType) {
        WinningDealsCache cache = sCaches.get(gameType);
        if (cache == null) {
            cache = new WinningDealsCache(gameType);
            sCaches.put(gameType, cache);
        }
        return cache;
    }

    private WinningDealsCache(int gameType) {
        mGameType = gameType;
        try {
            // A missing pref parses as an empty array; a corrupt entry is reported and keeps the
            // deals read before it.
            JSONArray deals = new JSONArray(Utils.getSimplePref(prefName(), "[]"));
            for (int i = 0; i < deals.length(); i++) {
                mDeals.add(deals.getJSONObject(i));
            }
        }
        catch (Exception e) {
            Debugging.reportError(e);
        }
    }

    public boolean hasWinningDeals() {
        return !mDeals.isEmpty();
    }

    /**
     * Takes the next deal, or returns null when there is none. An empty cache starts loading the
     * next batch.
     */
    public WinningDeal getNextDeal() {
        WinningDeal deal = null;
        if (!mDeals.isEmpty()) {
            // Saved right after removal, so a deal already handed out is not served again after a
            // restart.
            JSONObject json = mDeals.remove(0);
            write();
            // The opt getters give "" or 0 for missing fields instead of throwing.
            deal = new WinningDeal(json.optString("id"), json.optString("signature"),
                    json.optInt("shortestWinningTime"), json.optInt("fewestWinningMoves"),
                    json.optInt("highestWinningAltScore"));
        }
        // Checked after the take, so handing out the last deal starts the refill; a call on an
        // empty cache returns null and also starts one.
        if (mDeals.isEmpty()) {
            load(null);
        }
        return deal;
    }

    /**
     * Fetches a batch of deals into the cache, then tells the listener (which may be null) on the
     * main thread.
     */
    public void load(final SimpleHttpListener listener) {
        // A call with a listener always sends a request, even while one is pending, so that its
        // listener gets an answer.
        if (mLoading && listener == null) {
            return;
        }
        mLoading = true;
        RunnableHelper.pushRequest(new GetWinningDeals(Game.getGameFileNameFromType(mGameType), BATCH_SIZE,
                new SimpleHttpListener() {
            @Override
            public void onFinishedProgress(ServerBase request, int progress) {
                // Cleared on errors too, so a later call retries.
                mLoading = false;
                if (!request.isResponseError()) {
                    ((GetWinningDeals) request).getDeals(mDeals);
                    write();
                    Debugging.d(TAG, "loaded, type=" + mGameType + ", deals=" + mDeals.size());
                }
                // Called after both success and error; the listener checks isResponseError itself.
                if (listener != null) {
                    listener.onFinishedProgress(request, progress);
                }
            }
        }));
    }

    private String prefName() {
        return "winningdeals-" + mGameType;
    }

    private void write() {
        // The JSONArray built from the list carries its JSON objects in order.
        Utils.setSimplePref(prefName(), new JSONArray(mDeals).toString());
    }
}
