package com.lanretia.https.callback;

import com.lanretia.https.entity.BaseResponse;

/**
 * 返回对象：字符串，字节流
 */
public interface ResponseByteCallback {

    /**
     * 请求开始
     */
    void onStart();

    /**
     * 请求成功获取流
     */
    void onSuccess(BaseResponse response);

    /**
     * 请求失败
     *
     * @param statusCode 错误码
     */
    void onError(int statusCode);
}
