package com.lanretia.https.callback;

/**
 * 指定文件下载回调
 */
public interface DownloadCallback extends ResponseCallback {

    /**
     * 加载中
     *
     * @param percentage 已下载的大小
     * @param maxLength  下载文件的大小
     */
    void onLoading(long percentage, long maxLength);

    /**
     * 返回成功
     *
     * @param result 返回信息
     */
    @Override
    void onSuccess(String result);

}
