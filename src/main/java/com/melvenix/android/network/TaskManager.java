package com.melvenix.android.network;

import android.content.Context;

import com.melvenix.android.localTask.GJBaseTaskPacket;
import com.melvenix.android.network.exception.AbsException;

import java.util.concurrent.Executors;

/**
 * Background work: a concurrent pool and a serial queue.
 */
public class TaskManager {

    /** Work done in the background (run) and its result on the main thread (success or fail). */
    public interface TaskRunnable<T> {
        void run(T data) throws AbsException;

        void success(T data);

        void fail(T data, AbsException exception);
    }

    private static final TaskManager instance = new TaskManager();

    private final GJEngineManager concurrent = new GJEngineManager(Executors.newCachedThreadPool(GJEngineManager.DAEMON));
    private final GJEngineManager serial = new GJEngineManager(Executors.newSingleThreadExecutor(GJEngineManager.DAEMON));

    public static TaskManager getInstance() {
        return instance;
    }

    public GJEngineManager getConcurrentEngineManager() {
        return concurrent;
    }

    public GJEngineManager getSerialEngineManager() {
        return serial;
    }

    public static <T> int runInConcurrentTaskManager(T data, TaskRunnable<T> runnable) {
        return runInConcurrentTaskManager(data, runnable, null);
    }

    public static <T> int runInConcurrentTaskManager(T data, TaskRunnable<T> runnable, Context context) {
        return instance.concurrent.putHttpEngine(toTask(data, runnable), context);
    }

    public static <T> int runInSerialTaskManager(T data, TaskRunnable<T> runnable) {
        return runInSerialTaskManager(data, runnable, null);
    }

    public static <T> int runInSerialTaskManager(T data, TaskRunnable<T> runnable, Context context) {
        return instance.serial.putHttpEngine(toTask(data, runnable), context);
    }

    private static <T> GJBaseTaskPacket<T> toTask(T data, final TaskRunnable<T> runnable) {
        return new GJBaseTaskPacket<T>(data) {
            @Override
            public void doTask(T data, Context aContext) throws AbsException {
                runnable.run(data);
            }

            @Override
            public void onSuccess(int Id, T data) {
                runnable.success(data);
            }

            @Override
            public void onFail(int Id, T data, AbsException e) {
                runnable.fail(data, e);
            }
        };
    }
}
