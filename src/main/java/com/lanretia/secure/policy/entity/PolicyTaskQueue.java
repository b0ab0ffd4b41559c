/*
 * Single shared scheduler: tasks go into one PriorityBlockingQueue, ordered by their compareTo,
 * and a PolicyTaskExecutor started by start works from it. setIncrement must supply the counter
 * before any add, since add draws each new task's sequence from it.
 */
package com.lanretia.secure.policy.entity;

import com.lanretia.secure.policy.callback.EMMPolicyTask;
import com.lanretia.secure.policy.thread.PolicyTaskExecutor;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * @Title: PolicyTaskQueue
 * @Description: TODO(安全策略任务调度)
 */

public class PolicyTaskQueue {

    private static PolicyTaskQueue mTaskQueue=null;

    private static AtomicInteger mAtomicInteger;

    private PolicyTaskExecutor mExecutor;

    private BlockingQueue<EMMPolicyTask> mQueue=new PriorityBlockingQueue<>();

    private PolicyTaskQueue(){};

    public static PolicyTaskQueue getPolicyTaskQueue(){
        if(mTaskQueue==null){
            synchronized (PolicyTaskQueue.class){
                if(mTaskQueue==null){
                    mTaskQueue=new PolicyTaskQueue();
                }
            }
        }
        return  mTaskQueue;
    }

    public void stop(){
        if(mExecutor!=null){
            mExecutor.quit();
        }
    }

    /**
     * Each call builds a new executor on the same queue and replaces the reference that stop
     * reaches; the queue field itself is kept.
     */
    public void start() {
        mExecutor=new PolicyTaskExecutor(mQueue);
        mExecutor.start();
    }

    public static void setIncrement(AtomicInteger increment){
        mAtomicInteger=increment;
    }

    /**
     * A task already present by equals is not re-added and keeps its sequence; otherwise, with the
     * counter at 5, the task gets 6. Returns the queue size either way.
     */
    public <T extends EMMPolicyTask> int add(T task) {
        if(!mQueue.contains(task)) {
            task.setSequence(mAtomicInteger.incrementAndGet());
            mQueue.add(task);
        }
        return mQueue.size();
    }
}
