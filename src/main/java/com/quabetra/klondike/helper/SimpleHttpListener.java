package com.quabetra.klondike.helper;

import com.quabetra.klondike.server.ServerBase;

/**
 * Told when a server request has finished (progress 100), on the main thread. The request tells
 * whether it failed through isResponseError().
 */
public abstract class SimpleHttpListener {
    public abstract void onFinishedProgress(ServerBase request, int progress);
}
