package com.quabetra.klondike.server;

import com.quabetra.klondike.helper.SimpleHttpListener;

/**
 * Deletes every synced game of the player from the server, which also takes them off the
 * leaderboards. The listener may be null.
 */
public class RemoveAllSolitaireStats extends ServerBase {

    public RemoveAllSolitaireStats(SimpleHttpListener listener) {
        super(listener);
    }

    @Override
    protected String getPath() {
        return "stats/remove";
    }
}
