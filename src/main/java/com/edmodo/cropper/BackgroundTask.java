package com.edmodo.cropper;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Helper class to replace AsyncTask to offload a long running task from UI thread to a background
 * thread and post result back (if any) to the Main thread.
 */
abstract class BackgroundTask<Result> {
    private static final ExecutorService THREAD_POOL_EXECUTOR =
            Executors.newCachedThreadPool();

    private final Handler mMainThreadHandler = new Handler(Looper.getMainLooper());
    private final AtomicBoolean mCancelled = new AtomicBoolean(false);
    private Future<?> mFuture;

    final void execute() {
        mFuture = THREAD_POOL_EXECUTOR.submit(() -> {
            Result result = doInBackground();
            // The result is posted to the main thread even after cancel(), so onPostExecute should
            // check isCancelled() itself.
            mMainThreadHandler.post(() -> onPostExecute(result));
        });
    }

    final boolean isCancelled() {
        return mCancelled.get();
    }

    final void cancel(boolean mayInterruptIfRunning) {
        // The flag is set first so doInBackground can poll isCancelled() even when cancel() runs
        // before execute() assigns mFuture.
        mCancelled.set(true);
        // Read once so the null check and the cancel use the same reference.
        Future<?> future = mFuture;
        if (future != null) {
            future.cancel(mayInterruptIfRunning);
        }
    }

    protected abstract Result doInBackground();

    protected void onPostExecute(Result result) {
    }
}
