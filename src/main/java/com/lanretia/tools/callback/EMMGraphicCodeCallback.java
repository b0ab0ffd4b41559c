package com.lanretia.tools.callback;

/**
 * type: com.lanretia.tools.callback
 * class name:   EMMGraphicCodeCallback
 */
public interface EMMGraphicCodeCallback {

    /**
     * 开始请求图形验证码
     */
    void onStart();

    /**
     * 请求成功
     *
     * @param content
     */
    void onSuccess(byte[] content);

    /**
     * 请求失败
     *
     * @param errorCode
     * @param error
     */
    void onFailure(int errorCode, String error);

    /**
     * 请求异常
     *
     * @param errorCode
     * @param error
     */
    void onError(int errorCode, String error);
}
