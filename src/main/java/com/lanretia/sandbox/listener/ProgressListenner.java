package com.lanretia.sandbox.listener;

/**
 * Told of each chunk written into a FileContainer, with that chunk's byte count.
 */
public interface ProgressListenner {
    void onProgress(long read);
}
