package com.melvenix.android.glide.common;

/**
 * A screen-side listener of one download, registered by address with DispatchingProgressListener.
 */
public interface UIProgressListener {

    void onProgress(long bytesRead, long expectedLength);

    /** The least step of progress, in percent, worth a call; 0 for every chunk. */
    float getGranualityPercentage();
}
