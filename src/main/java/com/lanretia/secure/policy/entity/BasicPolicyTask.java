package com.lanretia.secure.policy.entity;

import android.content.Context;

import com.lanretia.secure.policy.EMMPolicyTaskManager;
import com.lanretia.secure.policy.callback.EMMPolicyTask;
import com.lanretia.secure.policy.thread.MyHandler;

import java.util.List;

/**
 * 安全策略队列任务基类：按优先级（高者先）和入队顺序排列，检查结果写入共享结果列表，并通过Handler通知
 */
public abstract class BasicPolicyTask implements EMMPolicyTask {

    protected Context mContext;

    protected EMMPolicyTaskManager mTaskManager;

    protected SecpolicyBean.SecpolicylistEntity.MobilesecuritycheckitemEntity mData;

    /**
     * 检查结果列表，与MyHandler共享
     */
    protected List<PolicyCheckResult> mList;

    protected MyHandler myHandler;

    private Priority priority = Priority.WARN;

    private int sequence;

    public BasicPolicyTask(Context context, EMMPolicyTaskManager taskManager, SecpolicyBean.SecpolicylistEntity.MobilesecuritycheckitemEntity data) {
        this.mContext = context;
        this.mTaskManager = taskManager;
        this.mData = data;
    }

    public void setList(List<PolicyCheckResult> list) {
        this.mList = list;
    }

    public void setHandler(MyHandler handler) {
        this.myHandler = handler;
    }

    @Override
    public void setPriority(Priority priority) {
        this.priority = priority;
    }

    @Override
    public Priority getPriority() {
        return priority;
    }

    @Override
    public void setSequence(int sequence) {
        this.sequence = sequence;
    }

    @Override
    public int getSequence() {
        return sequence;
    }

    @Override
    public int compareTo(EMMPolicyTask another) {
        int byPriority = another.getPriority().ordinal() - priority.ordinal();
        return byPriority != 0 ? byPriority : sequence - another.getSequence();
    }
}
