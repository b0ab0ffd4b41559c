package com.melvenix.android.domain;

/**
 * 在本机登录过的账号：登录名和头像
 */
public class LoginPersonTemp {

    public String id;
    public String name;
    public String profile;
}
