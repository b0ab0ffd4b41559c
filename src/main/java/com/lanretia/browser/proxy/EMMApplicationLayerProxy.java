/*
 * Sends browser traffic for an app through a local HTTP proxy once an app gateway has started.
 * initialize reads the proxy key and session id, creates the shared mProxyServer, and starts
 * gateway initialization. A successful gateway start then starts that server and reports success
 * to the caller. formatUrl, getLocalPort and close all depend on mProxyServer, which is null
 * before initialize and after close.
 */
package com.lanretia.browser.proxy;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.lanretia.browser.callback.EMMProxyInitCallback;
import com.lanretia.gateway.EMMGatewayUtil;
import com.lanretia.gateway.callback.InitGatewayCallback;
import com.lanretia.gateway.task.InitGatewayTask;
import com.lanretia.https.util.EMMSessionManager;
import com.lanretia.local.proxy.EMMHttpLocalProxyServer;
import com.lanretia.log.DebugLogger;
import com.lanretia.log.EMMLogLevel;

import java.util.Map;

public class EMMApplicationLayerProxy extends EMMProxy {
    public static final String PROXY_KEY = "key";

    private Context mContext;
    private String key;

    private InitGatewayTask mInitTask;
    private EMMHttpLocalProxyServer mProxyServer;

    @Override
    public void initialize(Context context,String appCode, Map<String, Object> paramMap, final EMMProxyInitCallback callback) {
        this.mContext = context.getApplicationContext();

        // The map must hold a non-null value under "key". Its string form is the path prefix that
        // formatUrl strips.
        key = paramMap.get(PROXY_KEY).toString();


        String sessionImp = EMMSessionManager.getInstance().getSessionId(context);
        // With no session id nothing is created and the callback is never invoked, so getLocalPort
        // keeps returning 0.
        if (TextUtils.isEmpty(sessionImp)){
            DebugLogger.log(EMMLogLevel.ERROR, "EMMApplicationLayerProxy" , "sessionId==null");
            return;
        }
        // Takes the text after the first '=' of the stored value, so "name=abc" gives "abc". A
        // value without '=' throws here.
        String sessionId = EMMSessionManager.getInstance().getSessionId(context).split("=")[1];
        // The server is created before the gateway task starts so the success callback can find
        // it. It is only started there, through init().
        mProxyServer = new EMMHttpLocalProxyServer(mContext,appCode, key);

        DebugLogger.log(EMMLogLevel.DEBUG,"initialize",">> getSessionId : " + EMMSessionManager.getInstance().getSessionId(context));
        mInitTask =  EMMGatewayUtil.initGateway(mContext, appCode, sessionId, new InitGatewayCallback() {
            public void onStart(boolean isNetWork) {}
            public void onSuccess() {
                // The field is null if close ran before the gateway answered, and then neither
                // init nor the success callback runs.
                if (null != mProxyServer){
                    mProxyServer.init();
                    callback.onSuccess();
                }
                else {
                    DebugLogger.log(EMMLogLevel.ERROR, "EMMApplicationLayerProxy" , "EMMHttpLocalProxyServer==null");
                }
            }
            public void onError(int i, String s) {
                callback.onFailure(i, s);
            }

            @Override
            public void onFailure(int i, String s) {
                callback.onFailure(i, s);
            }
        });
    }

    @Override
    public String formatUrl(String src) {
        String temp = src;
        try {
            int start = temp.indexOf("://");
            int index = temp.indexOf('/', start > 0 ? start + 3 : start);
            if (index == -1) {
                index = temp.indexOf('?', start > 0 ? start + 3 : start);
            }
            String postfix = "";
            if (index == -1) {
                postfix = "";
            } else {
                postfix = temp.substring(index, temp.length());
            }
            if (postfix.startsWith(key)) {
                postfix = postfix.substring(key.length(), postfix.length());
            }

            temp = "http://127.0.0.1:" + this.getLocalPort() + postfix;
        } catch (Exception e) {
            DebugLogger.log(EMMApplicationLayerProxy.class.getSimpleName(), "formatUrl", e);
        }

        return temp;
    }

    @Override
    public boolean close() {
        // Cancels a gateway start that is still running, then destroys the server. Clearing the
        // field makes getLocalPort return 0.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.CUPCAKE) {
            if(null != mInitTask)
                mInitTask.cancel(true);
        }

        if (null != mProxyServer) {
            mProxyServer.destroy();
        }

        mProxyServer = null;
        return true;
    }

    @Override
    public int getLocalPort(String key) {
        // The key argument is ignored, so this returns the same port as getLocalPort().
        if (null != mProxyServer) {
            return mProxyServer.getLocalPort();
        }
        return 0;
    }

    @Override
    public int getLocalPort() {
        if (null != mProxyServer) {
            return mProxyServer.getLocalPort();
        }
        return 0;
    }

}
