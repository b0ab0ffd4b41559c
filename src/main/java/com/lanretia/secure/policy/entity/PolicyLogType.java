/*
 * Log categories, each with a fixed int code from 0 to 11 read through getValue; the codes follow
 * declaration order, so each equals the constant's ordinal().
 */
package com.lanretia.secure.policy.entity;

public enum PolicyLogType {
    OFFLINE_CHECK(0),
    ROOT(1),
    SYS_LOCK(2),
    EMM_LOCK(3),
    LOGIN_OVERDUE(4),
    GEO_FENCE(5),              //围栏
    CHANGE_SIM(6),            //sim卡变更
    BLACK_LIST(7),            //黑名单
    WHITE_LIST(8),
    SCAN_APP(9),             //安全扫描
    VERSION_CHECK(10),
    WIFI_CHECK(11);

    private int mValue;

    public int getValue(){
        return mValue;
    }

    private PolicyLogType(int value){
        mValue=value;
    }
}
