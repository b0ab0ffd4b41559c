/*
 * Owns one EMMStyleSettings created together with the lazily built singleton. getStyleSettings
 * returns that same object every time, so style changes made by one caller are seen by all.
 */
package com.lanretia.base.util;

import com.lanretia.base.entity.EMMStyleSettings;

public class EMMStyleUtil {

    private static volatile EMMStyleUtil mDataUtil = null;
    private EMMStyleSettings mStyleSettings = null;

    private EMMStyleUtil() {
        mStyleSettings = new EMMStyleSettings();
    }

    public static EMMStyleUtil getInstance() {
        if (mDataUtil == null) {
            synchronized (EMMStyleUtil.class) {
                if (mDataUtil == null) {
                    mDataUtil = new EMMStyleUtil();
                }
            }
        }
        return mDataUtil;
    }

    /**
     * 获取样式配置
     */
    public EMMStyleSettings getStyleSettings() {
        return mStyleSettings;
    }
}
