/*
 * Worker thread that drains a shared blocking queue of policy tasks, running each task's check()
 * in turn. Whenever the queue is empty after a task, it sends message 10 to the static MyHandler,
 * which must be set first, so the collected results are handled together.
 */
package com.lanretia.secure.policy.thread;

import android.util.Log;

import com.lanretia.log.DebugLogger;
import com.lanretia.secure.policy.callback.EMMPolicyTask;

import java.util.concurrent.BlockingQueue;

public class PolicyTaskExecutor extends Thread {

    private static final String TAG = "PolicyTaskExecutor";
    private static MyHandler myHandler;
    private boolean isRunning = true;
    private EMMPolicyTask mTask = null;
    private BlockingQueue<EMMPolicyTask> mTaskQueue;
    private int sendNums;

    public PolicyTaskExecutor(BlockingQueue<EMMPolicyTask> taskQueue) {
        mTaskQueue = taskQueue;
    }

    public static void setHandler(MyHandler handler) {
        myHandler = handler;
    }

    /**
     * The flag is cleared before the interrupt so that the InterruptedException path sees
     * isRunning false and leaves the loop; pending tasks are dropped.
     */
    public void quit() {
        isRunning = false;
        interrupt();
        mTaskQueue.clear();
    }

    public void run() {
        sendNums = 0;
        isRunning = true;
        while (isRunning) {
            synchronized (mTaskQueue) {
                try {
                    mTask = mTaskQueue.take();
                    // Wakes one thread waiting on the queue's monitor, if there is one.
                    mTaskQueue.notify();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    if (!isRunning) {
                        interrupt();
                        break;
                    } else {
                        // An interrupt while still running is ignored, and the loop blocks on
                        // take() again.
                        continue;
                    }
                }
                boolean isSendMsg = mTask.check();
                if (isSendMsg) {
                    // Counts tasks whose check returned true; the count is only logged and
                    // restarts at 0 each time run begins.
                    sendNums++;
                }
                DebugLogger.log(Log.VERBOSE, TAG, "任务执行顺序:" + mTask.getSequence());
                // The two halves together come down to the queue being empty, so message 10
                // follows the last queued task whether or not its check returned true.
                if ((mTaskQueue.size() == 0 && isSendMsg) || (mTaskQueue.size() == 0 && !isSendMsg)) {
                    DebugLogger.log(Log.VERBOSE, TAG, "需统一处理的任务个数:" + sendNums);
                    myHandler.sendEmptyMessage(10);
                }
            }
        }
    }
}
