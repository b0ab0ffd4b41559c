package com.lanretia.https.callback;

import com.lanretia.https.entity.EMMBaseResponse;

/**
 * EMM 服务器返回的 数据 封装的回调
 *
 * @param <T> {@link EMMBaseResponse} 的实例
 */
public interface EMMResponseCallback<T extends EMMBaseResponse> {

    /**
     * 请求开始
     */
    void onStart();

    /**
     * 请求成功获取流
     */
    void onSuccess(T response);

    /**
     * 请求失败
     *
     * @param errorCode 错误码
     * @param message   错误信息
     */
    void onFailure(int errorCode, String message);

    /**
     * 请求失败
     *
     * @param statusCode 错误码
     * @param defMsg     错误信息
     */
    void onError(int statusCode, String defMsg);


}
