package com.melvenix.android.util;

/**
 * 界面之间传参的键
 */
public class Properties {

    /** 微博用户的id */
    public static final String userID = "userID";
}
