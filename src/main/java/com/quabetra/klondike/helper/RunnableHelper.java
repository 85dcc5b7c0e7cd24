package com.quabetra.klondike.helper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs requests, such as server calls and file writes, one after another on a single background
 * thread.
 */
public class RunnableHelper {
    private static final ExecutorService sWorker = Executors.newSingleThreadExecutor();

    public static void pushRequest(Runnable request) {
        sWorker.execute(request);
    }
}
