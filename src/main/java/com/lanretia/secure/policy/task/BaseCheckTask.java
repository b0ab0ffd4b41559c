/*
 * Runs the basic security checks for a policy and returns a PolicyCheckResult. If mData enables
 * root checking and the device is rooted, it asks for logout with the ROOT type. Otherwise, if the
 * OS scope list is non-empty and EMMPolicyTools rejects the version, it asks for logout with
 * VERSION_NOT_ALLOW; in all other cases it passes.
 */
package com.lanretia.secure.policy.task;

import android.content.Context;

import com.lanretia.base.util.RootDetectorTool;
import com.lanretia.log.DebugLogger;
import com.lanretia.log.EMMLogLevel;
import com.lanretia.secure.policy.EMMPolicyTaskManager;
import com.lanretia.secure.policy.entity.PolicyActionType;
import com.lanretia.secure.policy.entity.PolicyCheckResult;
import com.lanretia.secure.policy.entity.PolicyCheckType;
import com.lanretia.secure.policy.entity.PolicyLogType;
import com.lanretia.secure.policy.entity.SecpolicyBean;
import com.lanretia.secure.policy.util.EMMPolicyTools;

import java.util.List;

/**
 * Describe： 基础检查项
 *
 */
public class BaseCheckTask extends EMMPolicyTask {

    private List<SecpolicyBean.SecpolicylistEntity.MobileSecurityOSScopeEntity> osScopeList;

    /**
     * mData, used by check(), is the check-item entity handed to the superclass here.
     */
    public BaseCheckTask(Context context, EMMPolicyTaskManager taskManager, SecpolicyBean.SecpolicylistEntity.MobilesecuritycheckitemEntity data) {
        super(context, taskManager, data);
    }

    /**
     * If this is never set or the list is empty, the version check is skipped and the task can
     * fail only on root.
     */
    public void setOsScopeList(List<SecpolicyBean.SecpolicylistEntity.MobileSecurityOSScopeEntity> osScopeList) {
        this.osScopeList = osScopeList;
    }

    @Override
    public PolicyCheckResult check() {
        PolicyCheckResult taskResult = new PolicyCheckResult();
        if (mData != null) {
            try {
                // If ichkroot is null this throws NullPointerException, which is caught below; the
                // root check is then skipped and the version check still runs.
                if (mData.ichkroot.equals("1")) {
                    boolean isRoot = RootDetectorTool.isRooted();
                    if (isRoot) {
                        taskResult.setResult(false);
                        taskResult.setActionType(PolicyActionType.LOGOUT);
                        taskResult.setCheckType(PolicyCheckType.ROOT);
                        taskResult.setErrorLogType(PolicyLogType.ROOT);
                        // Returns straight away, so a rooted device is reported as ROOT and the
                        // version check does not run.
                        return taskResult;
                    }
                }
            } catch (Exception e) {
                DebugLogger.log(EMMLogLevel.ERROR, "baseCheck", e);
                // 忽略异常
            }
        }
        // 检查版本
        if (osScopeList != null && !osScopeList.isEmpty() && EMMPolicyTools.isNotSecureVersion(osScopeList)) {
            taskResult.setResult(false);
            taskResult.setActionType(PolicyActionType.LOGOUT);
            taskResult.setCheckType(PolicyCheckType.VERSION_NOT_ALLOW);
            taskResult.setErrorLogType(PolicyLogType.VERSION_CHECK);
        } else {
            // Both checks passed or were skipped, so the result is success.
            taskResult.setResult(true);
        }
        return taskResult;
    }

}
