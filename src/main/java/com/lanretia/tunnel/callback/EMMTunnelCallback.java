package com.lanretia.tunnel.callback;

/**
 * 安全通道回调接口
 */
public interface EMMTunnelCallback {

    //建立成功
    void onSuccess();

    //建立失败
    void onError(int code, String errorMsg);

}
