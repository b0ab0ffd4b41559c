package com.lanretia.filereader.listener;

import android.content.Context;

/**
 * 文件打开结果监听
 */

public interface IEMMFileOpenResultListener {

    /**
     * 文件打开结果回调
     * @param context
     * @param result
     */
    void openFileResult(Context context, int result);

}
