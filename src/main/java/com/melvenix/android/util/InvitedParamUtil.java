package com.melvenix.android.util;

import com.melvenix.android.domain.UserByToken;

/**
 * 通过邀请链接进入时的邀请人信息
 */
public class InvitedParamUtil {

    private static final InvitedParamUtil instance = new InvitedParamUtil();

    private UserByToken userByToken;

    public static InvitedParamUtil get() {
        return instance;
    }

    public UserByToken getUserByToken() {
        return userByToken;
    }

    public void setUserByToken(UserByToken userByToken) {
        this.userByToken = userByToken;
    }
}
