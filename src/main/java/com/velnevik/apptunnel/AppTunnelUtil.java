/*
 * Exposes the tunnel as static methods that each forward to the one lazily created
 * AppTunnelManager, so callers never hold the instance. initTunnel is the only method with logic
 * of its own: it reads the gateway host and port from the server configuration, resolves a host
 * name to an address and passes both to initialization. Authentication, proxy start and restart
 * calls then rely on the gateway address that initialization stored.
 */
package com.velnevik.apptunnel;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.lanretia.base.util.AddressUtils;
import com.lanretia.config.util.ServerConfig;
import com.lanretia.log.DebugLogger;
import com.lanretia.log.EMMLogLevel;
import com.velnevik.apptunnel.auth.AuthTunnelCallback;
import com.velnevik.apptunnel.entity.GatewayConfig;

import java.util.Map;

/**
 * @Describe App隧道工具类
 */
public class AppTunnelUtil {
    private static final String TAG = AppTunnelUtil.class.getSimpleName();

    /**
     * Private constructor: the class only offers static methods.
     */
    private AppTunnelUtil() {
    }

    /**
     * 获取BusinesName对应的端口号
     */
    public static int getPortForBusinessName(String businessName) {
        return AppTunnelManager.getInstance().getBusinessBindPort(businessName);
    }

    /**
     * 获取serverName对应的端口号
     */
    public static int getBusinessBindPortByUrl(String serverName) {
        return AppTunnelManager.getInstance().getBusinessBindPortByUrl(serverName);
    }

    /**
     * 获取BusinesName对应的URL
     */
    public static String getUrlForBusinessName(String businessName) {
        return AppTunnelManager.getInstance().getUrlForBusinessName(businessName);
    }

    /**
     * 初始化隧道
     *
     * @param context    上下文
     * @param serverIP   - 服务器远程IP
     * @param serverPort - 服务器远程Port
     */
    public static int initialization(Context context, String serverIP, int serverPort) {
        // Returns the native proxy init result; the auth-proxy outcome is only logged by the
        // manager.
        return AppTunnelManager.getInstance().initialization(context, serverIP, serverPort);
    }

    /**
     * 隧道初始化
     */
    public static void initTunnel(Context context) {
        // Both settings must be non-empty; otherwise the tunnel stays uninitialized and nothing is
        // logged.
        if (TextUtils.isEmpty(ServerConfig.getInstance().emmTunnelPort)
                || TextUtils.isEmpty(ServerConfig.getInstance().emmTunnelHost)) {
            return;
        }
        try {
            String host = ServerConfig.getInstance().emmTunnelHost;
            // A literal IP is used as is; a host name is looked up first and an empty lookup
            // result ends the call.
            if (!AddressUtils.isIP(host)) {
                host = AddressUtils.getInetAddress(host);
                DebugLogger.log(EMMLogLevel.WARNING, TAG, "initTunnel address:" + host);
                if (TextUtils.isEmpty(host)) {
                    return;
                }
            }
            // Integer.valueOf throws NumberFormatException on a non-numeric port; the catch below
            // logs it and the tunnel is not initialized.
            initialization(context, host, Integer.valueOf(ServerConfig.getInstance().emmTunnelPort));
        } catch (Exception e) {
            DebugLogger.log(EMMLogLevel.ERROR, TAG, "initTunnel e:" + e.getMessage());
        }
    }

    /**
     * 使用当前用户身份信息进行隧道认证
     */
    public static void authTunnel(Context context, AuthTunnelCallback callback) {
        // Sends the current user's identity via the manager, which answers PARAMS_NULL when the
        // user name, token or device ID is empty.
        AppTunnelManager.getInstance().authTunnelByIdentity(context, callback);
    }

    /**
     * 获得认证Url
     */
    public static String getAuthUrl(String servername) {
        // Joins the loopback port bound for the gateway address with this path.
        return AppTunnelManager.getInstance().getAuthUrl(servername);
    }

    /**
     * 单个隧道开启
     */
    public static int startProxyServer(String businessName) {

        // Returns CONFIG_NULL when no config was set for the name.
        return AppTunnelManager.getInstance().startProxyServer(businessName);
    }

    /**
     * 隧道认证
     */
    public static void authTunnel(Context context, String methodName, Map<String, String> params, AuthTunnelCallback callback) {
        // The path and parameters are kept for reconnects, and a null callback keeps the earlier
        // listener.
        AppTunnelManager.getInstance().authTunnel(context, methodName, params, callback);
    }

    public static void updateCallback(AuthTunnelCallback callback) {
        AppTunnelManager.getInstance().updateCallback(callback);
    }

    public static Map<String, GatewayConfig> getConfigMap() {
        // Live map, not a copy.
        return AppTunnelManager.getInstance().getConfigMap();
    }

    public static void setConfigMap(Map<String, GatewayConfig> mConfigMap) {
        AppTunnelManager.getInstance().setConfigMap(mConfigMap);
    }

    public static Map<String, String> getDomainConfig() {
        return AppTunnelManager.getInstance().getDomainConfig();
    }

    public static void setDomainConfig(
            Map<String, String> domainConfigMap) {
        AppTunnelManager.getInstance().setDomainConfig(domainConfigMap);
    }

    /**
     * 获取应用服务器状态
     */
    public static int getServerStateType(String businessName) {
        // A result of 0 is what authTunnel treats as the proxy for this name not running.
        return AppTunnelManager.getInstance().getServerStateType(businessName);
    }

    /**
     * 为多隧道设置需要被代理的IP-PORT
     */
    public static boolean setNeedRedirectIPPort(String... serverName) {
        // The string sent to the sandbox also holds redirects added by earlier calls.
        return AppTunnelManager.getInstance().setNeedRedirectIPPort(serverName);
    }


    /**
     * 断线重连
     */
    public static int localProxyRecreate() {
        return AppTunnelManager.getInstance().localProxyRecreate();
    }

    /**
     * 获取TCP隧道连接类型
     */
    public static int getTCPTunnleType() {
        return AppTunnelManager.getInstance().getTCPTunnleType();
    }

    /**
     * 获取处理隧道消息的Handler
     */
    public static Handler getHandler() {
        // Sending a Message whose what is a status code makes the manager report an error or
        // re-authenticate.
        return AppTunnelManager.getInstance().getHandler();
    }

    /**
     * 关闭所有隧道
     */
    public static void closeServer() {
        // serverNames is not touched, so restartServer can reopen the same proxies afterwards.
        AppTunnelManager.getInstance().closeServer();
    }

    /**
     * 重启所有隧道
     */
    public static void restartServer() {
        // Re-authenticates first; business proxies reopen only after that succeeds.
        AppTunnelManager.getInstance().restartServer();
    }

    /**
     * 配置隧道服务器地址
     *
     * @param proxyIP   代理服务器IP
     * @param proxyPort 代理服务器端口
     */
    public static void setProxyAddr(String proxyIP, int proxyPort) {
        // Creates the singleton if needed; the setter itself is static and uses no instance state.
        AppTunnelManager.getInstance();
        AppTunnelManager.setProxyAddr(proxyIP, proxyPort);
    }

    /**
     * 获取认证隧道是否认证成功
     */
    public static boolean isAuthSuccess() {
        // false until an authentication succeeds, and false again after one fails.
        return AppTunnelManager.getInstance().isAuthSuccess();
    }

    public static boolean isServerIpEmpty() {
        // True until initialization has stored a gateway IP.
        return AppTunnelManager.getInstance().isServerIpEmpty();
    }

    public static boolean isServerPortEmpty() {
        return AppTunnelManager.getInstance().isServerPortEmpty();
    }

    /**
     * 设置当前APP的隧道状态
     */
    public static void setAppTunnelState(int appTunnelState) {
        // 0 and 1 are the only values the manager itself writes.
        AppTunnelManager.getInstance().setAppTunnelState(appTunnelState);
    }

    public static int getAppTunnelState() {
        return AppTunnelManager.getInstance().getAppTunnelState();
    }
}
