package com.lanretia.base.callback;

/**
 * Adds success and failure, with an error code, to the base Callback hooks.
 */
public interface EMMBaseCallback extends Callback {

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
