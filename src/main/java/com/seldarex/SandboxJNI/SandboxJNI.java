package com.seldarex.SandboxJNI;

import android.content.Context;

/**
 * 沙箱Hook的JNI接口：安装网络Hook，并设置需要重定向到本地隧道代理的地址
 */
public class SandboxJNI {

    static {
        System.loadLibrary("SandboxJNI");
    }

    /**
     * 安装Hook，须在加载配置和启动隧道之前调用
     */
    public static native int InitHook(Context context);

    /**
     * 设置需要重定向的地址，格式 "serverIp:port@127.0.0.1:localPort;..."
     */
    public static native int setNeedRedirectIPPort(String ipPorts);
}
