package com.lanretia.secure.policy.entity;

/**
 * @Title: PolicyCheckType
 * @Description: TODO(安全策略检测项)
 */

public enum PolicyCheckType {
    /**
     * 基本检测
     */
    ROOT,
    /**
     * Listed among the basic checks with ROOT, SYS_PWD and EMM_PIN_PWD.
     */
    VERSION_NOT_ALLOW,           //系统版本不允许使用
    SYS_PWD,
    EMM_PIN_PWD,
    /**
     * 安全扫描
     */
    SECURITY_SCAN,
    /**
     * 地理围栏
     */
    GEO_FENCE,
    /**
     * 白名单
     */
    WHITE_LIST,
    /**
     * 黑名单
     */
    BLACK_LIST,
    /**
     * sim卡检测
     */
    SIM_CHANGE,
    /**
     * 准入检测
     */
    NAC_CHECK,
    /**
     * wifi安全检测
     */
    WIFI_CHECK,
    /**
     * 管控策略检测
     */
    CONTROL_CHECK,
    /**
     * 区域围栏检测
     */
    IN_FENCE_CHECK,
    /**
     * 全部检测
     */
    ALL_POLICY_CHECK
}
