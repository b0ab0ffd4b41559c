package com.lanretia.tools.callback;

/**
 * 下载回调
 */
public interface EMMDownloadCallback extends Callback{

    /**
     * 正在下载回调
     * @param countLength
     * @param downLength
     */
    void onProcessing(long countLength, long downLength);

    /**
     * 下载完成回调
     * @param savePath
     */
    void onFinish(String savePath);

}
