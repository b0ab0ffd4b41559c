package com.melvenix.android.service;

/**
 * A thread whose run loop checks isCancelled() to stop.
 */
public class CancelableThread extends Thread {

    private volatile boolean cancelled;

    public void cancel() {
        cancelled = true;
        interrupt();
    }

    public boolean isCancelled() {
        return cancelled;
    }
}
