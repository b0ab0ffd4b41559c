package com.lanretia.filereader.listener;

/**
 *
 * 自定义【解压】监听
 */

public interface EMMFielUncompresListener {

    /**
     * 解压开始
     */
    void onUncompreStart();

    /**
     * 解压成功回调
     * @param uncomprePath
     */
    void onUncompreSuccess(String uncomprePath);

    /**
     * 解压失败回调
     * @param failmsg
     */
    void onUncompreFail(String failmsg);


}
