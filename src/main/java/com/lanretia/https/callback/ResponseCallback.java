package com.lanretia.https.callback;

/**
 * 返回字符串回调
 */
public interface ResponseCallback {

    /**
     * 请求开始
     */
    void onStart();

    /**
     * 请求成功获取流
     */
    void onSuccess(String result);

    /**
     * 请求失败
     *
     * @param statusCode 错误码
     */
    void onError(int statusCode);
}
