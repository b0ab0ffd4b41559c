package com.lanretia.https.callback;

/**
 * 下载证书带进度条的回调
 */
public interface DownloadCertCallback extends ResponseCallback {

    /**
     * 请求开始
     */
    void onStart();

    /**
     * 请求成功,但返回的是错误信息而不是文件
     */
    void onFailure(String message);

    /**
     * 加载中
     *
     * @param percentage 已下载的大小
     * @param max        下载文件的大小
     */
    void onLoading(long percentage, long max);

    /**
     * 请求成功,文件已保存
     */
    void onSuccess(String message);

    /**
     * 请求失败
     *
     * @param statusCode 错误码
     */
    void onError(int statusCode);

}
