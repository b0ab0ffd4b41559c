package com.lanretia.secure.policy.entity;

/**
 * @Title: PolicyActionType
 * @Description: TODO(安全策略检测不合格执行的动作)
 */

public enum  PolicyActionType {
    /**
     * 注销登录
     */
    LOGOUT,
    /**
     * 退出应用
     */
    EXIT_APP,
    /**
     * 无法使用
     */
    DISABLE_USE,
    /**
     * 提示
     */
    TIP,
    /**
     * 只记录
     */
    ONLY_LOG
}
