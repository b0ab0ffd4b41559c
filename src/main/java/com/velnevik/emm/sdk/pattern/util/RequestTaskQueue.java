/*
 * Keeps one shared FIFO queue of RequestTask objects and a RequestTaskExecutor thread that takes
 * and runs them in order. Tasks added before start wait in the queue until an executor is running.
 */
package com.velnevik.emm.sdk.pattern.util;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * 请求任务队列
 */
public class RequestTaskQueue {

    private static RequestTaskQueue mInstance;

    private BlockingQueue<RequestTask> mTaskQueue = new LinkedBlockingQueue<RequestTask>();

    private RequestTaskExecutor mTaskExecutor;

    public static RequestTaskQueue getInstance() {
        if (mInstance == null) {
            if (mInstance == null) {
                mInstance = new RequestTaskQueue();
            }
        }

        return mInstance;
    }


    /**
     * 启动请求队列
     */
    public void start() {
        // Asks any previous executor to quit before creating a new one, so that repeated start
        // calls leave only the newest thread taking from the shared queue.
        stop();
        mTaskExecutor = new RequestTaskExecutor(mTaskQueue);
        mTaskExecutor.start();
    }

    /**
     * 停止请求队列
     */
    public void stop() {
        if(mTaskExecutor != null) {
            mTaskExecutor.quit();
        }
    }

    /**
     * @param task
     *            请求任务实例对象
     */
    public <T extends RequestTask> int add(T task) {
        // A task already in the queue (by equals) is not added again. The returned size counts
        // only pending tasks, not the ones the executor has already taken.
        if(!mTaskQueue.contains(task)) {
            mTaskQueue.add(task);
        }

        return mTaskQueue.size();
    }

}
