package com.melvenix.android.glide.common;

import okhttp3.HttpUrl;

/**
 * Told how far the body of a response has been read.
 */
public interface ResponseProgressListener {

    void update(HttpUrl url, long bytesRead, long contentLength);
}
