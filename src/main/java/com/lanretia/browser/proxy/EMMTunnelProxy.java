/*
 * Starts tunnel proxies for a list of server names and reports readiness through
 * EMMProxyInitCallback. initialize first makes sure the tunnel server address is set
 * (onVerifyServer). If the tunnel has not authenticated yet, it authenticates first. Otherwise it
 * checks each name's config and bound port, starting proxies or falling back to authentication.
 * The shared mCallback starts every named proxy after a successful authentication and then reports
 * success. mServerName records which proxy getLocalPort() reports. URLs pass through unchanged.
 */
package com.lanretia.browser.proxy;

import android.content.Context;
import android.text.TextUtils;

import com.lanretia.appstore.EMMAppStoreUtil;
import com.lanretia.browser.callback.EMMProxyInitCallback;
import com.lanretia.config.util.ServerConfig;
import com.lanretia.log.DebugLogger;
import com.lanretia.log.EMMLogLevel;
import com.lanretia.tunnel.EMMTunnelUtil;
import com.velnevik.apptunnel.AppTunnelUtil;
import com.velnevik.apptunnel.auth.AuthTunnelCallback;
import com.velnevik.apptunnel.entity.GatewayConfig;

import java.util.Map;

/**
 *
 * 类描述： 隧道代理
 */
public class EMMTunnelProxy extends EMMProxy {
    public static final String TAG = "EMMTunnelProxy";

    public static final String PROXY_KEY = "key";
    public static final String PROXY_TYPE = "type";

    private Context mContext;

    private String mServerName;
    private String mServerType;

    private AuthTunnelCallback mCallback;

    @Override
    public void initialize(Context context, String appCode, Map<String, Object> paramMap, final EMMProxyInitCallback callback) {
        this.mContext = context.getApplicationContext();
        // Both "key" and "type" must hold String arrays, and types must be non-null.
        final String[] serverNames = (String[]) paramMap.get(PROXY_KEY);

        String[] types = (String[]) paramMap.get(PROXY_TYPE);

        boolean doAuth = false;
        onVerifyServer();

        // Only the last element ends up in mServerType; an empty array leaves it unset.
        for (String types1 : types) {
            mServerType = types1;
        }

        mCallback = new AuthTunnelCallback() {
            @Override
            public void onSuccess() {
                // After authentication every name is started, leaving mServerName set to the last
                // name in the array.
                for (String serverName : serverNames) {
                    int i = EMMTunnelUtil.startProxyServer(serverName);
                    DebugLogger.log(EMMLogLevel.ERROR, TAG, serverName + "---启动代理:" + i);
                    mServerName = serverName;
                 }
                if (callback != null) {
                    callback.onSuccess();
                }
            }

            @Override
            public void onError(int i, String s) {
                DebugLogger.log(EMMLogLevel.ERROR, TAG, "onError:i" + i + " ---- " + s);
                if (callback != null) {
                    callback.onFailure(i, s);
                }
            }
        };

        // With no prior successful authentication the whole startup goes through authTunnel and
        // mCallback.
        if (!AppTunnelUtil.isAuthSuccess()) {
            doAuth = true;
            DebugLogger.log(EMMLogLevel.ERROR, TAG, "isMoreThanHalfhour");
        }

        if (!doAuth) {
            // On this path mServerName is the first name, so getLocalPort() reports that proxy.
            mServerName = serverNames[0];
            for (String key : serverNames) {
                String serverurl;
                int localPort;
                GatewayConfig gatewayconfig;
                // A name with no downloaded gateway config triggers authentication and ends the
                // loop. Success is then reported later through mCallback.
                if (null == EMMTunnelUtil.getConfigMap() || null == EMMTunnelUtil.getConfigMap().get(key)) {
                    //配置文件没下载
                    DebugLogger.log(EMMLogLevel.ERROR, TAG, "no config start authtunnel");
                    doAuth = true;
                    EMMTunnelUtil.authTunnel(context, mCallback);
                    break;
                } else {
                    gatewayconfig = EMMTunnelUtil.getConfigMap().get(key);
                    serverurl = new StringBuilder(gatewayconfig.getServerIP()).append(":").append(gatewayconfig.getServerPort()).toString();
                    DebugLogger.log(EMMLogLevel.ERROR, TAG, "startProxyServer serverurl" + serverurl);
                }

                // A bound port of 0 means no proxy is running for this server address yet.
                localPort = EMMTunnelUtil.getBusinessBindPortByUrl(serverurl);

                if (localPort == 0) {
                    int i = EMMTunnelUtil.startProxyServer(key);
                    DebugLogger.log(EMMLogLevel.ERROR, TAG, "startProxyServer:key" + "" + key + "  state:" + i);
                    // 10001：尚未认证，重新认证
                    if (i == 10001) {
                        doAuth = true;
                        EMMTunnelUtil.authTunnel(context, mCallback);
                    }
                } else {
                    DebugLogger.log(EMMLogLevel.ERROR, TAG, "proxy running key:" + key);
                }
            }
            EMMTunnelUtil.updateCallback(mCallback);
            // Success is reported here only when no authentication was started; otherwise
            // mCallback reports it.
            if (callback != null && !doAuth) {
                callback.onSuccess();
            }
        } else {
            EMMTunnelUtil.authTunnel(context, mCallback);
        }
    }

    private void onVerifyServer() {
        // Only runs when the tunnel has no server IP or port. Both emmTunnelHost and emmTunnelPort
        // must be set, and the port must parse as a decimal integer.
        if (EMMTunnelUtil.isServerIpEmpty() || EMMTunnelUtil.isServerPortEmpty()) {
            if (TextUtils.isEmpty(ServerConfig.getInstance().emmTunnelHost) || TextUtils.isEmpty(ServerConfig.getInstance().emmTunnelPort)) {
                DebugLogger.log(EMMLogLevel.ERROR, TAG, "onVerifyServer emmTunnelHost :" + (TextUtils.isEmpty(ServerConfig.getInstance().emmTunnelHost) ? "is null" : ServerConfig.getInstance().emmTunnelHost) + "," +
                        "emmTunnelPort:" + ((TextUtils.isEmpty(ServerConfig.getInstance().emmTunnelPort) ? "is null" : ServerConfig.getInstance().emmTunnelPort)));
                return;
            }

            String tunnelHost = ServerConfig.getInstance().emmTunnelHost;

            // A host name is resolved to an address first; an empty result skips initialization.
            if (!EMMAppStoreUtil.isIP(tunnelHost)) {
                tunnelHost = EMMAppStoreUtil.getInetAddress(tunnelHost);
            }

            DebugLogger.log(EMMLogLevel.ERROR, TAG, "onVerifyServer tunnelHost:" + tunnelHost + ",emmTunnelPort:" + ServerConfig.getInstance().emmTunnelPort);
            if (!TextUtils.isEmpty(tunnelHost)) {
                EMMTunnelUtil.initialization(mContext,tunnelHost,Integer.valueOf(ServerConfig.getInstance().emmTunnelPort));
            }
        }
    }

    @Override
    public String formatUrl(String src) {
        return src;
    }

    public boolean close() {
        return true;
    }

    @Override
    public int getLocalPort(String key) {
        int port = EMMTunnelUtil.getPortForBusinessName(key);
        return port;
    }

    @Override
    public int getLocalPort() {
        // Returns 0 until a server name has been recorded by initialize or by the auth callback.
        if (TextUtils.isEmpty(mServerName)) {
            return 0;
        }
        return EMMTunnelUtil.getPortForBusinessName(mServerName);
    }
}
