/*
 * Keeps a queue of finished-game results and persists it as a JSON array in a simple pref, which
 * the constructor reads back on the first getInstance. Every change to the queue goes through
 * write, so the pref always mirrors memory. syncGame appends an item and sends when online;
 * syncGamesToServer posts a snapshot, and on success removes only the items it sent. mSyncing lets
 * one request run at a time, and all queue access is synchronized on the single instance.
 */
package com.quabetra.klondike.data;

import com.quabetra.klondike.Debugging;
import com.quabetra.klondike.QuabetraApp;
import com.quabetra.klondike.Utils;
import com.quabetra.klondike.helper.RunnableHelper;
import com.quabetra.klondike.helper.SimpleHttpListener;
import com.quabetra.klondike.server.ServerBase;
import com.quabetra.klondike.server.SyncGames;

import org.json.JSONArray;

import java.util.ArrayList;

/**
 * Queue of finished games waiting to reach the server. The queue is kept in a simple pref, so games
 * finished offline are sent on a later launch.
 */
public class SyncManager {
    private static final String TAG = "SyncManager";
    private static final String PREF_QUEUE = "sync-queue";

    private static SyncManager sInstance;

    private final ArrayList<SyncItem> mQueue = new ArrayList<>();
    private boolean mSyncing = false;

    public static synchronized SyncManager getInstance() {
        if (sInstance == null) {
            sInstance = new SyncManager();
        }
        return sInstance;
    }

    private SyncManager() {
        try {
            // A missing pref parses as an empty array; a corrupt entry is reported and leaves the
            // queue with the items read before it.
            JSONArray queue = new JSONArray(Utils.getSimplePref(PREF_QUEUE, "[]"));
            for (int i = 0; i < queue.length(); i++) {
                mQueue.add(new SyncItem(queue.getJSONObject(i)));
            }
        }
        catch (Exception e) {
            Debugging.reportError(e);
        }
    }

    public synchronized boolean needsSync() {
        return !mQueue.isEmpty();
    }

    /** Queues the game and sends the queue when the device is online. */
    public void syncGame(SyncItem item) {
        synchronized (this) {
            mQueue.add(item);
            write();
        }
        // Checked outside the lock; syncGamesToServer takes the lock itself.
        if (Utils.isOnline(QuabetraApp.getAppContext())) {
            syncGamesToServer();
        }
    }

    /** Sends the queued games; those the server took are removed from the queue. */
    public synchronized void syncGamesToServer() {
        if (mSyncing || mQueue.isEmpty()) {
            return;
        }
        mSyncing = true;
        // The snapshot lets games queued while the request runs stay queued, since removeAll drops
        // only these objects; SyncItem does not override equals, so removal is by identity.
        final ArrayList<SyncItem> items = new ArrayList<>(mQueue);
        RunnableHelper.pushRequest(new SyncGames(items, new SimpleHttpListener() {
            @Override
            public void onFinishedProgress(ServerBase request, int progress) {
                synchronized (SyncManager.this) {
                    // Cleared on errors too, so the next call retries the whole queue.
                    mSyncing = false;
                    if (!request.isResponseError()) {
                        mQueue.removeAll(items);
                        write();
                    }
                }
                Debugging.d(TAG, "synced, error=" + request.isResponseError());
            }
        }));
    }

    public synchronized void clear() {
        mQueue.clear();
        write();
    }

    private void write() {
        JSONArray queue = new JSONArray();
        for (SyncItem item : mQueue) {
            queue.put(item.toJson());
        }
        Utils.setSimplePref(PREF_QUEUE, queue.toString());
    }
}
