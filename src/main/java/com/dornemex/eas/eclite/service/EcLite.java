package com.dornemex.eas.eclite.service;

import com.dornemex.eas.eclite.support.net.Response;
import com.melvenix.android.data.TaskCategory;
import com.melvenix.android.service.GetMsgManager;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 消息服务的入口：登记各界面对会话列表、消息列表应答的监听，把收到的应答按类型分发给它们；
 * 记住正在打开的会话和待办会话当前的分类。
 */
public class EcLite {

    /** 取消息列表的应答类型：普通会话、公共号会话 */
    private static final int TYPE_GET_MSG = 3;
    private static final int TYPE_GET_PUBLIC_MSG = 8;

    private static final List<EcLiteMessageCallback> listeners = new CopyOnWriteArrayList<EcLiteMessageCallback>();
    private static volatile String currentGroupId = "";
    private static volatile TaskCategory taskCategory;

    public static void addListener(EcLiteMessageCallback callback) {
        if (callback != null && !listeners.contains(callback)) {
            listeners.add(callback);
        }
    }

    public static void removeListener(EcLiteMessageCallback callback) {
        listeners.remove(callback);
    }

    /** 去掉所有取消息列表的监听（打开另一个会话时，旧会话的不再收消息） */
    public static void removeAllGetMsgMessage() {
        for (EcLiteMessageCallback callback : listeners) {
            if (callback.getType() == TYPE_GET_MSG || callback.getType() == TYPE_GET_PUBLIC_MSG) {
                listeners.remove(callback);
            }
        }
    }

    /** 把一个应答交给登记了该类型的监听 */
    public static void dispatch(int type, Response response) {
        for (EcLiteMessageCallback callback : listeners) {
            if (callback.getType() == type) {
                callback.callback(response);
            }
        }
    }

    public static void setCurrentGroupId(String groupId) {
        currentGroupId = groupId == null ? "" : groupId;
    }

    public static String getCurrentGroupId() {
        return currentGroupId;
    }

    public static void setTaskCategory(TaskCategory category) {
        taskCategory = category;
    }

    public static TaskCategory getTaskCategory() {
        return taskCategory;
    }

    /** delay 毫秒后在后台取公共号的会话列表 */
    public static void delayGetPublicAccountGroupList(final String publicId, final String updateTime, final int delay) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(delay);
                } catch (InterruptedException e) {
                    return;
                }
                GetMsgManager.getInstance().remoteGetPublicAccountGroupList(publicId, updateTime);
            }
        }).start();
    }
}
