package com.melvenix.android.service;

/**
 * Message fetching state: the group whose chat is open.
 */
public class GetMsgManager {

    private static final GetMsgManager instance = new GetMsgManager();

    private volatile String curGroupId;

    public static GetMsgManager getInstance() {
        return instance;
    }

    public String getCurGroupId() {
        return curGroupId;
    }

    public void setCurGroupId2(String groupId) {
        curGroupId = groupId;
    }
}
