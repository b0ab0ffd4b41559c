package com.melvenix.android.localTask;

import android.content.Context;

import com.melvenix.android.network.exception.AbsException;

/**
 * A background task with its data: doTask runs off the main thread, onSuccess or onFail on it.
 */
public abstract class GJBaseTaskPacket<T> {

    private final T data;

    public GJBaseTaskPacket(T data) {
        this.data = data;
    }

    public T getData() {
        return data;
    }

    public abstract void doTask(T data, Context aContext) throws AbsException;

    public abstract void onSuccess(int Id, T data);

    public abstract void onFail(int Id, T data, AbsException e);
}
