package com.dornemex.eas.eclite.ui.utils;

/**
 * 当前登录人的全局标识，登录及应用启动时设置。
 */
public class DfineAction {

    public static String currentPersonId = "";
    public static String currentOpenId = "";
    /**
     * 登录完成后才允许向本地库写入
     */
    public static boolean insertEnable = false;
}
