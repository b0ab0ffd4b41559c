package com.lanretia.https.callback;

/**
 * 不带进度条，有唯一标识的回调
 */
public interface DownloadOnlineFileCallback extends ResponseCallback {

    /**
     * 加载中
     *
     * @param percentage 当前进度
     * @param max        下载文件的大小
     */
    void onLoading(long percentage, long max);

    /**
     * 返回成功
     *
     * @param result 返回信息
     * @param object 下载对象的唯一标识
     */
    void onSuccess(String result, String object);

}
