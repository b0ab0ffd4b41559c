package com.lanretia.secure.policy.entity;

/**
 * @Title: PolicyConstance
 * @Description: TODO(策略常量)
 */

public final class PolicyConstance {
    /**
     * 策略检测优先级
     */
    /**
     * 基础检测
     */
    public static final int BASIC_CHECK=1;
    /**
     * 地理围栏
     */
    public static final int GEOENCLOSURE_CHECK=3;
    /**
     * 系统锁定
     */
    public static final int SYSLOCK_CHECK=4;
    /**
     * emm锁定
     */
    public static final int EMMLOCK_CHECK=5;
    /**
     * SIM卡锁
     */
    public static final int SIM_CARD_CHECK=6;
    /**
     * 白名单
     */
    public static final int APP_WHITE_LIST_CHECK=7;
    /**
     * 黑名单
     */
    public static final int APP_BLACK_LIST_CHECK=8;
    /**
     * BSSID过滤
     */
    public static final int WIFI_LIST_CHECK=9;
    /**
     * 安全扫描
     */
    public static final int SECURE_SCAN_CHECK=2;
    /**
     * 总个数
     */
    public static final int TOTAL_CHECK=10;
}
