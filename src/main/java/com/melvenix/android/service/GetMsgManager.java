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

    /** 应答类型：公共号会话列表（EcLite 的监听按它收） */
    public static final int TYPE_PUBLIC_GROUP_LIST = 7;

    /** 取公共号的会话列表，应答交给 EcLite 的监听 */
    public void remoteGetPublicAccountGroupList(String publicId, String updateTime) {
        com.dornemex.eas.eclite.message.publicaccount.PublicGroupListRequest req =
                new com.dornemex.eas.eclite.message.publicaccount.PublicGroupListRequest();
        req.setPublicId(publicId);
        req.setLastUpdateTime(updateTime);
        com.dornemex.eas.eclite.message.publicaccount.GroupListResponse resp =
                new com.dornemex.eas.eclite.message.publicaccount.GroupListResponse();
        com.dornemex.eas.eclite.support.net.HttpRemoter.doRemote(req, resp);
        com.dornemex.eas.eclite.service.EcLite.dispatch(TYPE_PUBLIC_GROUP_LIST, resp);
    }
}
