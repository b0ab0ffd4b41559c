package com.lanretia.https.callback;

/**
 * 上传指定文件 文件 进度条回调
 */
public interface UploadCallback extends ResponseCallback {


    /**
     * 加载中
     *
     * @param percentage 当前进度
     * @param maxLength  上传文件的大小
     */
    void onLoading(long percentage, long maxLength);

}
