package com.lanretia.screensaver.util;

import android.content.Context;

import com.lanretia.sandbox.EMMInternalUtil;
import com.lanretia.sandbox.container.SharedPreFile;

/**
 * 屏保数据：是否启用屏保，以及按轮播顺序保存的已下载屏保素材名
 */
public class ScreenSaverDataUtil {

    private static final String FILE_NAME = "screensaver_container";
    private static final String KEY_ENABLE = "screensaver_enable";
    private static final String KEY_NAME_PREFIX = "screensaver_name_";

    private ScreenSaverDataUtil() {
    }

    public static void enableScreenSaver(Context context, boolean enable) {
        SharedPreFile spf = EMMInternalUtil.getShareFileContainer(context.getApplicationContext(), FILE_NAME);
        if (spf != null) {
            spf.edit().putBoolean(KEY_ENABLE, enable);
        }
    }

    /**
     * @param priority     轮播顺序
     * @param materialName 素材文件名
     */
    public static void saveScrennSaverName(Context context, String priority, String materialName) {
        SharedPreFile spf = EMMInternalUtil.getShareFileContainer(context.getApplicationContext(), FILE_NAME);
        if (spf != null) {
            spf.edit().putString(KEY_NAME_PREFIX + priority, materialName);
        }
    }
}
