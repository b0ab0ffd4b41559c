/*
 * Lazy singleton that parses a JSON string into a Share by calling EMMShare's static parser
 * through an instance field.
 */
package com.lanretia.watermark;

import com.lanretia.watermark.entity.Share;

public class EMMShareUtils {

    private volatile static EMMShareUtils mInstance = null;
    private EMMShare emmShare = new EMMShare();

    private EMMShareUtils() {
    }

    public static EMMShareUtils getInstance() {
        if (mInstance == null) {
            synchronized (EMMShareUtils.class) {
                if (mInstance == null) {
                    mInstance = new EMMShareUtils();
                }
            }
        }
        return mInstance;
    }

    public Share getShareFormJson(String str) {
        return emmShare.getFormateShare(str);
    }
}
