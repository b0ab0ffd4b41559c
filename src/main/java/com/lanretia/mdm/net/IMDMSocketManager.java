/*
 * Business-facing contract for the MDM link: authenticate the user, connect to the MDM server and
 * upload device information, each reporting through an IMDMStateCallback, plus close.
 */
package com.lanretia.mdm.net;

import android.content.Context;

import com.lanretia.mdm.callback.IMDMStateCallback;

/**
 * Mdm管理器Manager面向业务接口
 */
public interface IMDMSocketManager {
    /**
     * @param mdmStateCallback 连接回调
     */
    void authenticateUser(Context context, IMDMStateCallback mdmStateCallback);

    /**
     * @param mdmStateCallback 连接回调
     */
    void connectToMDMServer(Context context, IMDMStateCallback mdmStateCallback);

    /**
     * 发送设备信息
     *
     * @param mdmStateCallback 连接回调
     */
    void uploadDeviceInfo(Context context, IMDMStateCallback mdmStateCallback);

    void close();
}
