package com.melvenix.android.service;

/**
 * Message fetching state: the group whose chat is open; fetches the conversation list and a
 * conversation's messages and hands the answers to EcLite's listeners.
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

    /** 应答类型：会话列表、消息列表（EcLite 的监听按它收） */
    public static final int TYPE_GROUP_LIST = 2;
    public static final int TYPE_MSG_LIST = 3;

    /** 在后台取当前人的会话列表，应答在主线程交给 EcLite 的监听 */
    public void remoteGetGroupList(String updateTime) {
        com.dornemex.eas.eclite.message.GroupListRequest req = new com.dornemex.eas.eclite.message.GroupListRequest();
        req.setLastUpdateTime(updateTime);
        remote(req, new com.dornemex.eas.eclite.message.GroupListResponse(), TYPE_GROUP_LIST);
    }

    /** 在后台取会话（groupId 或单人 userId）msgId 之后的消息，存下后在主线程交给 EcLite 的监听 */
    public void remoteGetMessageList(String groupId, String userId, String msgId) {
        com.dornemex.eas.eclite.message.MessageListRequest req = new com.dornemex.eas.eclite.message.MessageListRequest();
        req.setGroupId(groupId);
        req.setUserId(userId);
        req.setMsgId(msgId);
        req.setmType("new");
        req.setCount(50);
        remote(req, new com.dornemex.eas.eclite.message.TodoMessageListResponse(), TYPE_MSG_LIST);
    }

    private void remote(final com.dornemex.eas.eclite.support.net.Request req,
                        final com.dornemex.eas.eclite.support.net.Response resp, final int type) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                com.dornemex.eas.eclite.support.net.HttpRemoter.doRemote(req, resp);
                if (resp instanceof com.dornemex.eas.eclite.message.TodoMessageListResponse && resp.isOk()) {
                    for (com.dornemex.eas.eclite.model.RecMessageItem m
                            : ((com.dornemex.eas.eclite.message.TodoMessageListResponse) resp).getMessageList()) {
                        com.dornemex.eas.eclite.cache.MsgCacheItem.insertOrUpdate(m.groupId, m);
                    }
                }
                new android.os.Handler(android.os.Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        com.dornemex.eas.eclite.service.EcLite.dispatch(type, resp);
                    }
                });
            }
        }).start();
    }
}
