package com.melvenix.android.glide.common;

import android.os.Handler;
import android.os.Looper;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.HttpUrl;

/**
 * Hands the progress of each download to the listener expecting that address, on the main thread,
 * no more often than the listener's granularity asks.
 */
public class DispatchingProgressListener implements ResponseProgressListener {

    private static final Map<String, UIProgressListener> LISTENERS = new ConcurrentHashMap<String, UIProgressListener>();
    private static final Map<String, Long> PROGRESSES = new ConcurrentHashMap<String, Long>();

    private final Handler handler = new Handler(Looper.getMainLooper());

    public static void forget(String url) {
        LISTENERS.remove(url);
        PROGRESSES.remove(url);
    }

    public static void expect(String url, UIProgressListener listener) {
        LISTENERS.put(url, listener);
    }

    @Override
    public void update(HttpUrl url, final long bytesRead, final long contentLength) {
        String key = url.toString();
        final UIProgressListener listener = LISTENERS.get(key);
        if (listener == null) {
            return;
        }
        if (contentLength <= bytesRead) {
            forget(key);
        }
        if (needsDispatch(key, bytesRead, contentLength, listener.getGranualityPercentage())) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onProgress(bytesRead, contentLength);
                }
            });
        }
    }

    private boolean needsDispatch(String key, long current, long total, float granularity) {
        if (granularity == 0 || current == 0 || total == current || total <= 0) {
            return true;
        }
        long step = (long) (100.0 * current / total / granularity);
        Long last = PROGRESSES.get(key);
        if (last == null || step != last) {
            PROGRESSES.put(key, step);
            return true;
        }
        return false;
    }
}
