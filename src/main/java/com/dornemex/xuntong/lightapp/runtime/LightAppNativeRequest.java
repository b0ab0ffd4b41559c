package com.dornemex.xuntong.lightapp.runtime;

import android.net.Uri;
import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 页面经桥发来的一次调用：xuntong:method?callbackId=1&params={...} 或 cloudhub://method?callbackId=1&params={...}
 * （cloudhub-js-bridge-android.js 拼出的地址）。params 是 URL 编码的 JSON；WebViewClient 可能在
 * 地址后追加 authcode 等参数，解析时只取自己的两个。
 */
public class LightAppNativeRequest {

    private String requestPath;
    private String method;
    private String callbackId;
    private JSONObject params = new JSONObject();

    public void parse(String url) throws JSONException {
        if (url == null) {
            throw new IllegalArgumentException("empty bridge url");
        }
        requestPath = url;
        int colon = url.indexOf(':');
        String rest = colon < 0 ? url : url.substring(colon + 1);
        while (rest.startsWith("/")) {
            rest = rest.substring(1);
        }
        int q = rest.indexOf('?');
        method = q < 0 ? rest : rest.substring(0, q);
        if (TextUtils.isEmpty(method)) {
            throw new IllegalArgumentException("no bridge method in " + url);
        }
        if (q >= 0) {
            Uri query = Uri.parse("bridge://x/?" + rest.substring(q + 1));
            callbackId = query.getQueryParameter("callbackId");
            String json = query.getQueryParameter("params");
            if (!TextUtils.isEmpty(json)) {
                params = new JSONObject(json);
            }
        }
    }

    public String getRequestPath() {
        return requestPath;
    }

    public String getMethod() {
        return method;
    }

    public String getCallbackId() {
        return callbackId;
    }

    public JSONObject getParams() {
        return params;
    }
}
