package com.melvenix.android.service;

import android.os.Handler;
import android.os.Looper;
import com.dornemex.eas.eclite.cache.MsgCacheItem;
import com.dornemex.eas.eclite.message.GroupListRequest;
import com.dornemex.eas.eclite.message.MessageListRequest;
import com.dornemex.eas.eclite.message.TodoMessageListResponse;
import com.dornemex.eas.eclite.message.publicaccount.GroupListResponse;
import com.dornemex.eas.eclite.message.publicaccount.PublicGroupListRequest;
import com.dornemex.eas.eclite.model.RecMessageItem;
import com.dornemex.eas.eclite.service.EcLite;
import com.dornemex.eas.eclite.support.net.HttpRemoter;
import com.dornemex.eas.eclite.support.net.Request;
import com.dornemex.eas.eclite.support.net.Response;
import com.melvenix.android.event.MCloudParamLastUpdateTimeChangeEvent;
import com.melvenix.android.util.BusProvider;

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
        BusProvider.postOnMain(new MCloudParamLastUpdateTimeChangeEvent());
    }

    /** 应答类型：公共号会话列表（EcLite 的监听按它收） */
    public static final int TYPE_PUBLIC_GROUP_LIST = 7;

    /** 取公共号的会话列表，应答交给 EcLite 的监听 */
    public void remoteGetPublicAccountGroupList(String publicId, String updateTime) {
        PublicGroupListRequest req =
                new PublicGroupListRequest();
        req.setPublicId(publicId);
        req.setLastUpdateTime(updateTime);
        GroupListResponse resp =
                new GroupListResponse();
        HttpRemoter.doRemote(req, resp);
        EcLite.dispatch(TYPE_PUBLIC_GROUP_LIST, resp);
    }

    /** 应答类型：会话列表、消息列表（EcLite 的监听按它收） */
    public static final int TYPE_GROUP_LIST = 2;
    public static final int TYPE_MSG_LIST = 3;

    /** 在后台取当前人的会话列表，应答在主线程交给 EcLite 的监听 */
    public void remoteGetGroupList(String updateTime) {
        GroupListRequest req = new GroupListRequest();
        req.setLastUpdateTime(updateTime);
        remote(req, new com.dornemex.eas.eclite.message.GroupListResponse(), TYPE_GROUP_LIST);
    }

    /** 在后台取会话（groupId 或单人 userId）msgId 之后的消息，存下后在主线程交给 EcLite 的监听 */
    public void remoteGetMessageList(String groupId, String userId, String msgId) {
        MessageListRequest req = new MessageListRequest();
        req.setGroupId(groupId);
        req.setUserId(userId);
        req.setMsgId(msgId);
        req.setmType("new");
        req.setCount(50);
        remote(req, new TodoMessageListResponse(), TYPE_MSG_LIST);
    }

    private void remote(final Request req,
                        final Response resp, final int type) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                HttpRemoter.doRemote(req, resp);
                if (resp instanceof TodoMessageListResponse && resp.isOk()) {
                    for (RecMessageItem m
                            : ((TodoMessageListResponse) resp).getMessageList()) {
                        MsgCacheItem.insertOrUpdate(m.groupId, m);
                    }
                }
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        EcLite.dispatch(type, resp);
                    }
                });
            }
        }).start();
    }
}
