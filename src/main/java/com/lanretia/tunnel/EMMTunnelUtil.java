/*
 * Static facade over AppTunnelUtil that authenticates the app tunnel, starts local proxy servers,
 * and passes through accessors for ports, URLs, gateway config and server state.
 * authTunnelStartServer first checks connectivity, then hands authentication to TunnelAuthHelper.
 * On success it starts a proxy for the matching gateways in the shared config map and records
 * tunnel state 1, while its failure paths record state 0. A failed authentication is retried once,
 * through the static isRetry flag, before the error reaches the caller's EMMTunnelCallback. The
 * other methods forward straight to AppTunnelUtil with no added logic.
 */
package com.lanretia.tunnel;

import android.content.Context;

import com.lanretia.https.util.NetWorkUtil;
import com.lanretia.log.DebugLogger;
import com.lanretia.log.EMMLogLevel;
import com.lanretia.sandbox.EMMInternalUtil;
import com.lanretia.tunnel.callback.EMMTunnelCallback;
import com.velnevik.apptunnel.AppTunnelUtil;
import com.velnevik.apptunnel.auth.AuthTunnelCallback;
import com.velnevik.apptunnel.entity.GatewayConfig;

import java.util.Map;

public class EMMTunnelUtil {

    /**
     * Shared by all calls. When it is false, the next authentication error starts one re-run of
     * authTunnelStartServer. When it is true, that re-run is under way and its error is passed on
     * to the caller.
     */
    private static boolean isRetry = false;

    private EMMTunnelUtil() {
    }

    public static void authTunnelStartServer(final Context context, final EMMTunnelCallback emmTunnelCallback) {
        DebugLogger.log(EMMLogLevel.INFO, "EMMTunnelUtil", "authTunnelStartServer begin");

        // The offline check comes first, so no authentication request is sent while offline. The
        // caller gets onError with code 0 and the tunnel state is set to 0.
        if (!NetWorkUtil.isNetworkConnected(context)) {
            DebugLogger.log(EMMLogLevel.WARNING, "EMMTunnelUtil", "Network not Connected");
            AppTunnelUtil.setAppTunnelState(0);
            emmTunnelCallback.onError(0, "网络异常");
            return;
        }


        // Proxy startup happens only inside onSuccess, so no gateway is started unless
        // authentication succeeds.
        authTunnel(context, new AuthTunnelCallback() {

            @Override
            public void onSuccess() {
                String ipPort = null;
                Map<String, GatewayConfig> mConfigMap = getConfigMap();
                // An empty or missing gateway map sets state 0 and reports the failure to
                // emmTunnelCallback through onError.
                if (mConfigMap == null || mConfigMap.isEmpty()) {
                    DebugLogger.log(EMMLogLevel.WARNING, "EMMTunnelUtil", "gatewayConfigMap :" + mConfigMap);
                    AppTunnelUtil.setAppTunnelState(0);
                    emmTunnelCallback.onError(0, "网关配置为空");
                    return;
                }
                // A gateway is started when its app name equals this package, and every gateway is
                // started when this package is the EMM package. For example, with gateway A for
                // app x and gateway B for app y, running in app x starts only A, while running in
                // the EMM package starts both.
                for (String key : mConfigMap.keySet()) {
                    GatewayConfig gatewayConfig = mConfigMap.get(key);
                    if (gatewayConfig == null)
                        continue;
                    String appcode = gatewayConfig.getAppName();
                    if (context.getPackageName().equals(appcode)
                            || context.getPackageName().equals(EMMInternalUtil.getEMMPackageName())) {
                        ipPort = gatewayConfig.getServerIP() + ":" + gatewayConfig.getServerPort();
                        int state = startProxyServer(gatewayConfig.getServerName());
                        DebugLogger.log(EMMLogLevel.WARNING, "EMMTunnelUtil", "startProxyServer: " + gatewayConfig.getServerName() + " state: " + state);
                        // State 10001 stops the loop at the first failing gateway and success is
                        // not reported. Gateways started earlier in the same pass are not closed
                        // here.
                        if (state == 10001) {
                            AppTunnelUtil.setAppTunnelState(0);
                            DebugLogger.log(EMMLogLevel.ERROR, "EMMTunnelUtil", "startProxyServer failed");
                            emmTunnelCallback.onError(state, "启动业务系统转发代理失败");
                            return;
                        }
                    }
                }

                // Reached only when no gateway returned 10001, which includes the case where no
                // gateway matched this package.
                if (emmTunnelCallback != null) {
                    DebugLogger.log(EMMLogLevel.WARNING, "EMMTunnelUtil", "authTunnelStartServer onSuccess");
                    AppTunnelUtil.setAppTunnelState(1);
                    emmTunnelCallback.onSuccess();
                }
            }

            @Override
            public void onError(int code, String errorMsg) {

                AppTunnelUtil.setAppTunnelState(0);

                // For example, a first error with isRetry false sets it to true and reruns the
                // whole flow, network check included. If that second attempt also errors, isRetry
                // is cleared and the caller gets the second error's code and message.
                if (isRetry) {
                    isRetry = false;
                    if (emmTunnelCallback != null) {
                        AppTunnelUtil.setAppTunnelState(0);
                        DebugLogger.log(EMMLogLevel.WARNING, "EMMTunnelUtil", "authTunnelStartServer onError :" + errorMsg);
                        emmTunnelCallback.onError(code, errorMsg);
                    }
                } else {
                    isRetry = true;
                    DebugLogger.log(EMMLogLevel.WARNING, "EMMTunnelUtil", "authTunnelStartServer onError isRetry");
                    authTunnelStartServer(context, emmTunnelCallback);
                }
            }
        });

    }

    public static int getPortForBusinessName(String businessName) {
        return AppTunnelUtil.getPortForBusinessName(businessName);
    }


    public static int getBusinessBindPortByUrl(String url) {
        return AppTunnelUtil.getBusinessBindPortByUrl(url);
    }

    /**
     * 根据serverName获取业务系统访问地址
     */
    public static String getUrlForBusinessName(String businessName) {
        return AppTunnelUtil.getUrlForBusinessName(businessName);
    }

    public static int initialization(Context context, String serverIP, int serverPort) {
        int result = AppTunnelUtil.initialization(context, serverIP, serverPort);

        return result;
    }

    public static int startProxyServer(String businessName) {
        return AppTunnelUtil.startProxyServer(businessName);
    }

    public static void authTunnel(Context context, AuthTunnelCallback authTunnelCallback) {
        TunnelAuthHelper.getInstance().authTunnel(context, authTunnelCallback);
    }

    public static Map<String, GatewayConfig> getConfigMap() {
        return AppTunnelUtil.getConfigMap();
    }

    public static void setConfigMap(Map<String, GatewayConfig> mConfigMap) {
        AppTunnelUtil.setConfigMap(mConfigMap);
    }

    public static int getServerStateType(String businessName) {
        return AppTunnelUtil.getServerStateType(businessName);
    }

    /**
     * Sets state 0 when offline before reading it, so a lost connection reports 0 even if an
     * earlier start had set 1.
     */
    public static int getTCPTunnleType(Context context) {
        if (!NetWorkUtil.isNetworkConnected(context)) {
            DebugLogger.log(EMMLogLevel.WARNING, "EMMTunnelUtil", "Network not Connected");
            AppTunnelUtil.setAppTunnelState(0);
        }
        return AppTunnelUtil.getAppTunnelState();
    }

    public static int localProxyRecreate() {
        return AppTunnelUtil.localProxyRecreate();
    }

    public static void updateCallback(AuthTunnelCallback authTunnelCallback) {
        AppTunnelUtil.updateCallback(authTunnelCallback);
    }

    /**
     * 设置需要转发的IP和port
     *
     * @param serverNames 业务系统的serverName
     */
    public static boolean setNeedRedirectIPPort(String... serverNames) {
        return AppTunnelUtil.setNeedRedirectIPPort(serverNames);
    }

    public static void closeServer() {
        AppTunnelUtil.closeServer();
    }

    public static void restartServer() {
        AppTunnelUtil.restartServer();
    }

    public static void setProxyAddr(String ipAddr, int ipPort) {
        AppTunnelUtil.setProxyAddr(ipAddr, ipPort);
    }

    public static boolean isAuthSuccess() {
        return AppTunnelUtil.isAuthSuccess();
    }

    public static boolean isServerIpEmpty() {
        return AppTunnelUtil.isServerIpEmpty();
    }

    public static boolean isServerPortEmpty() {
        return AppTunnelUtil.isServerPortEmpty();
    }
}
