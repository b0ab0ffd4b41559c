package com.lanretia.secure.policy.nac;

//修复回调接口
public interface PolicyRepairCallback {
    /**
     * 此方法是方法复修复实现
     */
    void repair(String strpackagename, String uploadDate);
}
