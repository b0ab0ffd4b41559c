package com.lanretia.auth.callback;

/**
 * Success and failure hooks added on top of the start and error hooks inherited from Callback.
 */
public interface AuthCallback extends Callback {

    /**
     * 认证成功
     */
    void onSuccess();

    /**
     * 认证失败
     * @param errorCode errorcode
     * @param errorMsg errorMsg
     */
    void onFailure(int errorCode, String errorMsg);
}
