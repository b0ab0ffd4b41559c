/*
 * Public entry points to TCPClientCallback's protected static connection flag, so other classes
 * can read it or mark the link as connected.
 */
package com.lanretia.mdm.net.client;

/**
 * MDM连接状态管理类
 */
public class MDMConnectionManager {
    public static boolean isMDMConnecting() {
        return TCPClientCallback.isMDMConnecting();
    }

    public static void mdmIsConnected() {
        TCPClientCallback.mdmIsConnected();
    }
}
