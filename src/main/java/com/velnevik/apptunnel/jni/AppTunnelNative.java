package com.velnevik.apptunnel.jni;

import android.util.Log;

import com.lanretia.log.DebugLogger;
import com.velnevik.apptunnel.AppTunnelUtil;
import com.velnevik.apptunnel.entity.AppTunnelStatusCode;

/**
 * Java-side bridge to the native "proxy" library. Declares the native entry points and the static
 * callbacks the native side invokes to report status and logs.
 */
public class AppTunnelNative {

    static {
        // The three libraries load in dependency order, crypto before ssl before proxy. Loading
        // proxy first would fail when its TLS symbols cannot be resolved.
        System.loadLibrary("crypto");
        System.loadLibrary("ssl");
        System.loadLibrary("proxy");
    }

    /**
     * 初始化本地代理
     *
     * @return
     */
    public static native int localProxyInit();

    /**
     * 重新初始化本地代理
     *
     * @return
     */
    public static native int localProxyRecreate();

    /**
     * 设置日志文件路径
     *
     * @param path
     */
    public static native void setLogPath(String path);

    /**
     * 设置代理地址
     *
     * @param ip
     * @param port
     */
    public static native void setProxyAddr(String ip, int port);

    /**
     * 初始化用户名密码
     *
     * @param userName 用户名
     * @param PWD      密码
     * @param appName  应用名字
     * @param osVer    系统版本
     * @return
     */

    public static native int localProxyAuthInfoInit(String userName, String PWD, String appName, String osVer);

    /*-----------------------------------------------------------------------------------------------------------
    Function   : LGWSendConfigInfo
    Description: Set LGW Server Config Info
    Others     :
    Calls      : None
    Input      : sServerIP, string, the LGW Server address, Dotted decimal
           sServerPort, string, the LGW Server port
           sCacheIP, string, the Cache Server address, Dotted decimal
           sCachePort, string, the Cache Server port
           sSSLPort, string, the lgw Server ssl provide server port
           iSSLLink, int, the lgw Server link compatible to NEMM, 1: C-S & S-L
           iInterval, int, the link check interval(s)
           iRetryTime, int, the link retry time(s)
           reserve
    Others     :-------------------------------------------------------------------------------------------------------*/
    public static native int LGWSendConfigInfo(String ServerIP, String ServerPort, String CacheIP, String CachePort, String SSLPort,
                                               int SSLLink, int Interval, int RetryTime,
                                               int reserve
    );

    /**
     * Stops the native proxy server. Takes no arguments and returns no status.
     */
    public static native void closeServer();

    /**
     * Get the TCP_Tunnel type
     */
    public static native int getTCPTunnleType();
    /**
     * Get the LGW ssl stub client connect status
     */
    public static native int getServerStateType(String strLGWServerDomain);

    /**
     * Get the LGW ssl stub server bind port
     * @param businessName 业务名称
     */
    public static native int getBusinessBindPort(String businessName);

    /**
     * Get the LGW ssl stub server bind port By servername
     */
    public static native int getBusinessBindPortByUrl(String url);

    /**
     * 
     * 连接而外通道失败而发出提醒（非法请求者，动态令牌错误；已达到最高连接限制）
     *
     * @param appName  应用名称
     * @param erroId 错误id
     */
    public static void notifyErrorLinkLimit(String appName, int erroId) {

        // Any erroId other than 2 or 3 keeps this 0, so an empty message with what 0 is still
        // posted to the handler.
        int errorCode = 0;

        // Maps native error ids to handler message codes: 2 becomes 10007 and 3 becomes 10008.
        switch (erroId) {
            case 2:
                errorCode = AppTunnelStatusCode.ERROR_APP_LIMIT;
                break;
            case 3:
                errorCode = AppTunnelStatusCode.ERROR_SESSION_LIMIT;
                break;
        }

        // The message goes out before logging, so the handler sees the code even if logging
        // misbehaves.
        AppTunnelUtil.getHandler().sendEmptyMessage(errorCode);
        Log.i("AppTunnelNative", "notifyErrorLinkLimit " + appName + " " + erroId);
    }

    /**
     * 将本地代理的状态码通知给Android端
     */
    public static void notifyAndroid(int code) {
        // Forwards the native status code unchanged as the handler message's what value.
        AppTunnelUtil.getHandler().sendEmptyMessage(code);
        DebugLogger.log(Log.VERBOSE, "AppTunnelNative", "notifyAndroid "+ code);
    }

    public static void writeAndroidLog(String logInfo) {
        // Appending "" turns a null logInfo into the text "null" rather than passing null to the
        // logger.
        DebugLogger.log(Log.VERBOSE, "AppTunnelNative", logInfo+"");
    }
}
