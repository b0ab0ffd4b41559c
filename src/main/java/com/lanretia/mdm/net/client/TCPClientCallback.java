/*
 * Receives messages and connection-state changes from SITcpClient as its SITCCallback. A single
 * instance is created by the first getInstance call and kept in a static field. Named incoming
 * messages go to the IMDMSocketClient. LOG_IN and LOG_OUT notifications set the connection flag
 * and notify the IMDMConnectionCallback. The static isMDMConnecting and mdmIsConnected read and
 * set that flag on the shared instance; before that instance exists they return false or do
 * nothing.
 */
package com.lanretia.mdm.net.client;

import android.content.Context;
import android.util.Log;

import com.lanretia.log.DebugLogger;
import com.lanretia.mdm.callback.IMDMConnectionCallback;
import com.seldarex.JBlowSnow.IntegerHolder;
import com.seldarex.JBlowSnow.SIMsg1;
import com.seldarex.JBlowSnow.SITCCallback;
import com.seldarex.JBlowSnow.SITcpClient;

/**
 * MDM通讯实现
 */


public class TCPClientCallback extends SITCCallback {
    private static TCPClientCallback SharedTCPClientCallback = null;

    /**
     * 表示是否处于MDM已连接的状态
     */
    public boolean isMDMConnecting = false;

    private IMDMSocketClient mdmSocketClient;

    private IMDMConnectionCallback mdmConnectionCallback;

    /**
     * 获取管理单例
     * 注：加同步，保证多次调用只执行一次new
     */
    public static TCPClientCallback getInstance(Context context, IMDMSocketClient mdmSocketClient, IMDMConnectionCallback mdmConnectionCallback) {
        // Arguments passed after the first call are ignored. The context and callbacks given first
        // stay in use, because the field is never reset here.
        if (SharedTCPClientCallback == null) {
            synchronized (TCPClientCallback.class) {
                if (SharedTCPClientCallback == null) {
                    SharedTCPClientCallback = new TCPClientCallback(context, mdmSocketClient, mdmConnectionCallback);
                }
            }
        }
        return SharedTCPClientCallback;
    }

    /* (non-Javadoc)
     * @see com.seldarex.JBlowSnow.SITCCallback#call(com.seldarex.JBlowSnow.SIMsg1, com.seldarex.JBlowSnow.IntegerHolder)
     */
    public SIMsg1 call(SIMsg1 msg_in, IntegerHolder i_out) {
        // A message missing any level down to str_name is logged and returned unchanged, without
        // reaching the handler.
        if (msg_in == null || msg_in.m == null || msg_in.m.m1 == null
                || msg_in.m.m1.str_name == null) {
            DebugLogger.log(Log.INFO, TCPClientCallback.class.getName(), "recive error strType");
            return msg_in;
        }
        String strType = msg_in.m.m1.str_name;

        DebugLogger.log(Log.VERBOSE, TCPClientCallback.class.getName(), "接受到信息类型：" + strType);

        // An empty name is answered by setting i5 to 1 on the same message instead of dispatching
        // it.
        if (null == strType || "".equals(strType)) { // 处理异常命令
            msg_in.m.m1.i5 = 1;
        } else {
            // The handler's returned message replaces msg_in and becomes the result of call.
            msg_in = mdmSocketClient.receiveMDMCommand(context, msg_in);
        }
        return msg_in;
    }

    public SIMsg1 state_notify(int i_type) {
        // Only LOG_IN and LOG_OUT change the flag, and every notification type still reaches
        // super.state_notify.
        if (SharedTCPClientCallback != null) {
            if (SITcpClient.LOG_IN == i_type) {
                SharedTCPClientCallback.isMDMConnecting = true;
                if (mdmConnectionCallback != null)
                    mdmConnectionCallback.onMDMConnectionSuccess();
            } else if (SITcpClient.LOG_OUT == i_type) {
                SharedTCPClientCallback.isMDMConnecting = false;
                // A logout is reported to the callback as a connection failure with code -1.
                if (mdmConnectionCallback != null)
                    mdmConnectionCallback.onMDMConnectionFailed(-1);
            }

        }

        return super.state_notify(i_type);
    }

    protected static boolean isMDMConnecting() {
        return SharedTCPClientCallback != null ? SharedTCPClientCallback.isMDMConnecting : false;
    }

    protected static void mdmIsConnected() {
        if (SharedTCPClientCallback != null)
            SharedTCPClientCallback.isMDMConnecting = true;
    }

    private TCPClientCallback(Context context, IMDMSocketClient mdmSocketClient, IMDMConnectionCallback mdmConnectionCallback) {
        this.context = context;
        this.mdmSocketClient = mdmSocketClient;
        this.mdmConnectionCallback = mdmConnectionCallback;
    }

    /**
     * Set only by the constructor, and passed to the handler on each received command.
     */
    private Context context;
}
