package com.melvenix.android.util;

import android.os.AsyncTask;

/**
 * Starts AsyncTasks on the thread pool, so that they run side by side.
 */
public class AsyncTaskUtils {

    @SafeVarargs
    public static <Params, Progress, Result> void executeAsyncTask(AsyncTask<Params, Progress, Result> task,
                                                                   Params... params) {
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params);
    }
}
