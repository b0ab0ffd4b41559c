/*
 * Exposes one static entry point that starts X5 web kernel setup through the EMMFileReaderUtil
 * singleton, with kernel log echo turned off.
 */
package com.lanretia.filereader;

import android.content.Context;

/**
 * 文件阅读器工具类
 */
public class EMMFileReaderTools {
    /**
     * 初始化文件阅读器（腾讯X5内核）
     *
     * @param context
     */
    public static void initFileReader(Context context) {
        EMMFileReaderUtil.getInstance(context).initX5Kennel(context, false);
    }

}
