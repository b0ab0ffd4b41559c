package com.dornemex.eas.eclite.support.net;

import com.dornemex.eas.eclite.ui.async.LoadingCallback;

/**
 * 依次执行的一串请求：prepare给出整串的回调与加载提示。
 */
public class Chain {

    private ChainAsynCallbak<Response> callback;
    private LoadingCallback loading;

    public Chain prepare(ChainAsynCallbak<Response> callback, LoadingCallback loading) {
        this.callback = callback;
        this.loading = loading;
        return this;
    }
}
