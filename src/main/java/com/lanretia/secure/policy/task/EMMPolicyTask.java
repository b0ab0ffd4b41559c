/*
 * Serves as the base for policy tasks that return their outcome. It stores the context, task
 * manager and policy item for subclasses. Its check() returns null, so a caller gets a real result
 * only from a subclass that overrides it.
 */
package com.lanretia.secure.policy.task;

import android.content.Context;

import com.lanretia.secure.policy.EMMPolicyTaskManager;
import com.lanretia.secure.policy.entity.PolicyCheckResult;
import com.lanretia.secure.policy.entity.SecpolicyBean;

/**
 * @Title: EMMPolicyTask.java
 * @Description: 安全策略任务基类
 */
public class EMMPolicyTask {

    protected Context mContext;

    protected EMMPolicyTaskManager mTaskManager;

    protected SecpolicyBean.SecpolicylistEntity.MobilesecuritycheckitemEntity mData;

    public EMMPolicyTask(Context context, EMMPolicyTaskManager taskManager, SecpolicyBean.SecpolicylistEntity.MobilesecuritycheckitemEntity data) {
        this.mData = data;
        this.mContext = context;
        this.mTaskManager = taskManager;
    }

    public PolicyCheckResult check() {
        return null;
    }
}
