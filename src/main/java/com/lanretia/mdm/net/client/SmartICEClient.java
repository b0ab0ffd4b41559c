/*
 * Keeps one shared SITcpClient and sends SIMsgBasic requests through it as blocking calls. Both
 * send methods wrap the request in a new SIMsg1, ensure its string map exists, set i2 and use a
 * 30000 timeout, then return the reply's basic part, or null when no reply came. destory
 * disconnects and clears the client, so the next sharedTCPClient call creates a new one.
 */
package com.lanretia.mdm.net.client;

import com.lanretia.mdm.device.DeviceInformationJSONConst;
import com.seldarex.JBlowSnow.IntegerHolder;
import com.seldarex.JBlowSnow.SIMsg1;
import com.seldarex.JBlowSnow.SIMsgBasic;
import com.seldarex.JBlowSnow.SITcpClient;

import java.util.HashMap;

/**
 *
 * smartice通讯中心
 *
 */
public class SmartICEClient {

    private static final String SERVER_ID = "webserver";

    private static SITcpClient SharedTCPClient = null;

    /**
     * SharedTcpClient
     */
    public static final SITcpClient sharedTCPClient() {
        // The client is created on first use. The null check is repeated inside the lock so that a
        // thread which waited does not create a second client.
        if (SharedTCPClient == null) {
            synchronized (SITcpClient.class) {
                if (SharedTCPClient == null) {
                    SharedTCPClient = new SITcpClient();
                }
            }
        }
        return SharedTCPClient;
    }


    /**
     * SmartICE call 通讯协议
     *
     * @param basicInfo
     *            调用信息内容
     * @return 结构体
     */
    public static final SIMsgBasic sendBasicInfo(SIMsgBasic basicInfo) {
        SIMsg1 msg_in = new SIMsg1();
        msg_in.m.m1 = basicInfo;
        IntegerHolder i_out = new IntegerHolder(0);
        // basicInfo itself is wrapped, so the map, i2 and the entry below are written into the
        // caller's object.
        if (msg_in.m.m1.ms == null) {
            msg_in.m.m1.ms = new HashMap<String, String>();
        }
        msg_in.m.m1.i2 = 30000;
        // Sets the device-ID key to the server ID, replacing any value the caller put there.
        // sendBasicInfos skips this step.
        msg_in.m.m1.ms.put(DeviceInformationJSONConst.DeviceID.toString(), SERVER_ID);
        SIMsg1 msg_ret = sharedTCPClient().call(msg_in, 30000, i_out);
        // A null result from call becomes a null return, which callers must check.
        return msg_ret == null ? null : msg_ret.m.m1;

    }

    public static final SIMsgBasic sendBasicInfos(SIMsgBasic basicInfo) {
        SIMsg1 msg_in = new SIMsg1();
        msg_in.m.m1 = basicInfo;
        IntegerHolder i_out = new IntegerHolder(0);
        if (msg_in.m.m1.ms == null) {
            msg_in.m.m1.ms = new HashMap<String, String>();
        }
        msg_in.m.m1.i2 = 30000;
        SIMsg1 msg_ret = sharedTCPClient().call(msg_in, 30000, i_out);
        return msg_ret == null ? null : msg_ret.m.m1;

    }

    /**
     * 销毁对象
     */
    public static void destory() {
        if (SharedTCPClient != null) {
            SharedTCPClient.disconnect();
            SharedTCPClient = null;
        }
    }
}
