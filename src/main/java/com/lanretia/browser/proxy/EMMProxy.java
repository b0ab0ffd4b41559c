/*
 * Abstract contract for browser proxies: asynchronous initialization reported through a callback,
 * URL rewriting, closing, and a local port looked up per key or by default.
 */
package com.lanretia.browser.proxy;

import android.content.Context;

import com.lanretia.browser.callback.EMMProxyInitCallback;

import java.util.Map;

/**
 *
 * 类描述： 代理类
 */
public abstract class EMMProxy {
    public abstract void initialize(Context context,String appCode, Map<String, Object> paramMap, EMMProxyInitCallback callback);

    public abstract String formatUrl(String str);

    public abstract boolean close();

    public abstract int getLocalPort(String key);

    public abstract int getLocalPort();
}
