package com.lanretia.base.ui.util;

import android.os.Environment;

import java.io.File;

/**
 * Files of the feedback screen: the screenshots it attaches are cached under FEEDBACK_IMAGE_DIR.
 */
public class EMMFeedBackUtil {

    public static final String FEEDBACK_IMAGE_DIR = Environment.getExternalStorageDirectory().getAbsolutePath() + "/emm/feedback/";

    /** 删除缓存的反馈图片 */
    public static void onDeleteFile() {
        File[] files = new File(FEEDBACK_IMAGE_DIR).listFiles();
        if (files != null) {
            for (File f : files) {
                f.delete();
            }
        }
    }
}
