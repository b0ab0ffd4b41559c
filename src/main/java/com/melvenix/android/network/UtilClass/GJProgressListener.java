package com.melvenix.android.network.UtilClass;

/**
 * Told how much of a request body has been written (hasPass of sum bytes).
 */
public interface GJProgressListener {

    void transferred(long hasPass, long sum);
}
