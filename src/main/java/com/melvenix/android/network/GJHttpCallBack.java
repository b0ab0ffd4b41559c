package com.melvenix.android.network;

import com.melvenix.android.network.exception.AbsException;

/**
 * Result of a request put into an engine manager, delivered on the main thread.
 */
public interface GJHttpCallBack<T> {

    void onSuccess(int Id, T packet);

    void onFail(int Id, T packet, AbsException exception);
}
