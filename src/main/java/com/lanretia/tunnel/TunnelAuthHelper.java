/*
 * Gathers the username, token and device ID from the sandbox and internal utilities and sends them
 * to AppTunnelUtil.authTunnel with the identity-validation endpoint path. Callers reach it through
 * a lazily created singleton. The result, or the parameter failure, is delivered only through the
 * AuthTunnelCallback passed in.
 */
package com.lanretia.tunnel;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.lanretia.log.DebugLogger;
import com.lanretia.log.EMMLogLevel;
import com.lanretia.sandbox.EMMInternalUtil;
import com.lanretia.sandbox.EMMSandboxUtil;
import com.velnevik.apptunnel.AppTunnelUtil;
import com.velnevik.apptunnel.auth.AuthTunnelCallback;
import com.velnevik.apptunnel.entity.AppTunnelStatusCode;

import java.util.HashMap;
import java.util.Map;

public class TunnelAuthHelper {

    private static final String TAG = TunnelAuthHelper.class.getSimpleName();
    /**
     * volatile so that the double-checked locking in getInstance hands other threads a fully
     * constructed instance.
     */
    private volatile static TunnelAuthHelper instance;

    private TunnelAuthHelper() {
    }

    protected static TunnelAuthHelper getInstance() {
        if (instance == null) {
            synchronized (TunnelAuthHelper.class) {
                if (instance == null) {
                    instance = new TunnelAuthHelper();
                }
            }
        }

        return instance;
    }

    /**
     * If any of user name, token or device ID is empty, authTunnelCallback gets
     * AppTunnelStatusCode.PARAMS_NULL.
     */
    protected void authTunnel(Context context, AuthTunnelCallback authTunnelCallback) {
        String strusername = EMMSandboxUtil.getUsername();
        String tokenId = EMMInternalUtil.getToken(context);
        String uidmobiledevid = EMMInternalUtil.getDeviceID(context);

        if (!TextUtils.isEmpty(strusername)
                && !TextUtils.isEmpty(tokenId)
                && !TextUtils.isEmpty(uidmobiledevid)) {

            // Only the text before the first '@' is sent as tokenId, so "abc@def" becomes "abc".
            // The emptiness check ran before this trimming, so a token that begins with '@' is
            // sent as an empty string.
            if (tokenId.contains("@")) {
                try {
                    tokenId = tokenId.split("@")[0];
                } catch (Exception e) {
                    DebugLogger.log(EMMLogLevel.ERROR, "authTunnel", e);
                }
            }

            // The username is sent twice, under strusername and under loginname.
            Map<String, String> params = new HashMap<String, String>();
            params.put("strusername", strusername);
            params.put("tokenId", tokenId);
            params.put("loginname", strusername);
            params.put("uidmobiledevid", uidmobiledevid);

            AppTunnelUtil.authTunnel(context, "/emm-core/securityController/validateIdentityReturnInfo.json", params, authTunnelCallback);
        } else {
            DebugLogger.log(EMMLogLevel.ERROR, "authTunnel", "params=null");
            if (authTunnelCallback != null) {
                authTunnelCallback.onError(AppTunnelStatusCode.PARAMS_NULL, "必要参数为空");
            }
        }

    }

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }

    };
}
