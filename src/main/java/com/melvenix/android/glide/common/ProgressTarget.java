package com.melvenix.android.glide.common;

import android.graphics.drawable.Drawable;

import com.bumptech.glide.request.Request;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SizeReadyCallback;
import com.bumptech.glide.request.target.Target;

/**
 * A target that passes everything to the wrapped one and reports the download of its model
 * (the address): connecting, downloading (bytes read of expected), downloaded, delivered.
 */
public class ProgressTarget<T, Z> implements Target<Z>, UIProgressListener {

    private final Target<Z> target;
    private T model;
    private boolean ignoreProgress = true;

    public ProgressTarget(Target<Z> target) {
        this.target = target;
    }

    public final void setModel(T model) {
        if (this.model != null) {
            DispatchingProgressListener.forget(toUrlString(this.model));
        }
        this.model = model;
    }

    protected String toUrlString(T model) {
        return String.valueOf(model);
    }

    @Override
    public float getGranualityPercentage() {
        return 1.0f;
    }

    @Override
    public void onProgress(long bytesRead, long expectedLength) {
        if (ignoreProgress) {
            return;
        }
        if (expectedLength == Long.MAX_VALUE || bytesRead < 0) {
            onConnecting();
        } else if (bytesRead == expectedLength) {
            onDownloaded();
        } else {
            onDownloading(bytesRead, expectedLength);
        }
    }

    protected void onConnecting() {
    }

    protected void onDownloading(long bytesRead, long expectedLength) {
    }

    protected void onDownloaded() {
    }

    protected void onDelivered() {
    }

    private void start() {
        if (model != null) {
            DispatchingProgressListener.expect(toUrlString(model), this);
        }
        ignoreProgress = false;
        onProgress(0, Long.MAX_VALUE);
    }

    private void cleanup() {
        ignoreProgress = true;
        if (model != null) {
            DispatchingProgressListener.forget(toUrlString(model));
        }
    }

    @Override
    public void onLoadStarted(Drawable placeholder) {
        start();
        target.onLoadStarted(placeholder);
    }

    @Override
    public void onLoadFailed(Exception e, Drawable errorDrawable) {
        cleanup();
        target.onLoadFailed(e, errorDrawable);
    }

    @Override
    public void onResourceReady(Z resource, GlideAnimation<? super Z> glideAnimation) {
        cleanup();
        target.onResourceReady(resource, glideAnimation);
        onDelivered();
    }

    @Override
    public void onLoadCleared(Drawable placeholder) {
        cleanup();
        target.onLoadCleared(placeholder);
    }

    @Override
    public void getSize(SizeReadyCallback cb) {
        target.getSize(cb);
    }

    @Override
    public void setRequest(Request request) {
        target.setRequest(request);
    }

    @Override
    public Request getRequest() {
        return target.getRequest();
    }

    @Override
    public void onStart() {
        target.onStart();
    }

    @Override
    public void onStop() {
        target.onStop();
    }

    @Override
    public void onDestroy() {
        target.onDestroy();
    }
}
