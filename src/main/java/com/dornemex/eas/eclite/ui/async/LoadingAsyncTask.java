package com.dornemex.eas.eclite.ui.async;

import android.app.Activity;
import android.os.AsyncTask;

/**
 * 执行前显示加载提示、完成后关闭的AsyncTask
 */
public abstract class LoadingAsyncTask<P, G, R> extends AsyncTask<P, G, R> {

    protected final Activity ctx;
    private final LoadingCallback loading;

    public LoadingAsyncTask(Activity ctx, LoadingCallback loading) {
        this.ctx = ctx;
        this.loading = loading;
    }

    @Override
    protected void onPreExecute() {
        if (loading != null) {
            loading.showLoading();
        }
    }

    @Override
    protected void onPostExecute(R result) {
        if (loading != null) {
            loading.dismissLoading();
        }
    }
}
