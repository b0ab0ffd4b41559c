/*
 * Command-mode version of the basic checks: the same root test and OS-version test, but a failure
 * is handed on instead of returned. On failure it replaces the contents of mList with the result,
 * stops the PolicyTaskQueue given to setQueue, and sends BASIC_CHECK through myHandler. check()
 * returns false on every path, pass or fail.
 */
package com.lanretia.secure.policy.task;

import android.content.Context;

import com.lanretia.base.util.RootDetectorTool;
import com.lanretia.log.DebugLogger;
import com.lanretia.log.EMMLogLevel;
import com.lanretia.secure.policy.EMMPolicyTaskManager;
import com.lanretia.secure.policy.entity.BasicPolicyTask;
import com.lanretia.secure.policy.entity.PolicyActionType;
import com.lanretia.secure.policy.entity.PolicyCheckResult;
import com.lanretia.secure.policy.entity.PolicyCheckType;
import com.lanretia.secure.policy.entity.PolicyConstance;
import com.lanretia.secure.policy.entity.PolicyLogType;
import com.lanretia.secure.policy.entity.PolicyTaskQueue;
import com.lanretia.secure.policy.entity.SecpolicyBean;
import com.lanretia.secure.policy.util.EMMPolicyTools;

import java.util.List;

/**
 * Describe：基础检查项
 * 用于命令模式检测
 *
 */
public class BasicCheckTask extends BasicPolicyTask {

    private List<SecpolicyBean.SecpolicylistEntity.MobileSecurityOSScopeEntity> osScopeList;
    private static final String TAG = "BasicCheckTask";
    /**
     * Must be set with setQueue before check() finds a failure; otherwise mQueue.stop() throws.
     */
    private PolicyTaskQueue mQueue;


    public BasicCheckTask(Context context, EMMPolicyTaskManager taskManager, SecpolicyBean.SecpolicylistEntity.MobilesecuritycheckitemEntity data) {
        super(context, taskManager, data);
    }

    public void setOsScopeList(List<SecpolicyBean.SecpolicylistEntity.MobileSecurityOSScopeEntity> osScopeList) {
        this.osScopeList = osScopeList;
    }

    /**
     * Keeps the queue that a failed check will stop.
     */
    public void setQueue(PolicyTaskQueue mQueue){
        this.mQueue = mQueue;
    }

    @Override
    public boolean check() {
        PolicyCheckResult taskResult = new PolicyCheckResult();
        if (mData != null) {
            try {
                // A null ichkroot throws and is caught below, so the root test is skipped and the
                // version test runs.
                if (mData.ichkroot.equals("1")) {
                    boolean isRoot = RootDetectorTool.isRooted();
                    if (isRoot) {
                        taskResult.setResult(false);
                        taskResult.setActionType(PolicyActionType.LOGOUT);
                        taskResult.setCheckType(PolicyCheckType.ROOT);
                        taskResult.setErrorLogType(PolicyLogType.ROOT);
                        DebugLogger.log(EMMLogLevel.INFO, TAG, taskResult.toString() + "");
                        if (!taskResult.isResult()) {
                            //检查未通过，停止队列并通知
                            mList.clear();
                            mList.add(taskResult);
                            // The queue is stopped before the message is sent, so no later task
                            // runs after this failure is reported.
                            mQueue.stop();
                            myHandler.sendEmptyMessage(PolicyConstance.BASIC_CHECK);
                        }
                        // Returns early, so a rooted device never reaches the version test.
                        return false;
                    }
                }
            } catch (Exception e) {
                DebugLogger.log(EMMLogLevel.ERROR, "baseCheck", e);
                // 忽略异常
            }
        }
        // 检查版本
        if (osScopeList != null && !osScopeList.isEmpty() && EMMPolicyTools.isNotSecureVersion(osScopeList)) {
            // Logout on a rejected version uses the same stop-and-notify path as the root failure.
            taskResult.setResult(false);
            taskResult.setActionType(PolicyActionType.LOGOUT);
            taskResult.setCheckType(PolicyCheckType.VERSION_NOT_ALLOW);
            taskResult.setErrorLogType(PolicyLogType.VERSION_CHECK);
            DebugLogger.log(EMMLogLevel.INFO, TAG, taskResult.toString() + "");
            if (!taskResult.isResult()) {
                //检查未通过，停止队列并通知
                mList.clear();
                mList.add(taskResult);
                mQueue.stop();
                myHandler.sendEmptyMessage(PolicyConstance.BASIC_CHECK);
            }
        }
        // The caller gets false here too when both checks pass. A pass adds nothing to mList and
        // sends no message.
        return false;
    }

}
