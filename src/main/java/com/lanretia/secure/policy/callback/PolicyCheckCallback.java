package com.lanretia.secure.policy.callback;

import com.lanretia.secure.policy.entity.PolicyActionType;
import com.lanretia.secure.policy.entity.PolicyCheckType;

/**
 * @Title: PolicyCheckCallback
 * @Description: TODO(策略自检回调)
 */

public interface PolicyCheckCallback {
    /**
     * 自检成功
     */
    void checkSuccess();

    /**
     * 安全策略检测失败执行动作
     * @param checkType  执行的检测项
     * @param actionType  执行的动作
     * @param msg 消息内容
     */
    void action(PolicyCheckType checkType, PolicyActionType actionType, String msg);
}
