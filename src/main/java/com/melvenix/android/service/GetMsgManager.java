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

    /** The default light apps changed while their screen isn't shown: it reloads them when shown again. */
    public void remoteGetDefaultLightApp() {
        com.melvenix.android.util.BusProvider.postOnMain(new com.melvenix.android.event.MCloudParamLastUpdateTimeChangeEvent());
    }
}
