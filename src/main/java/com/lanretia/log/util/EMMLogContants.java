/*
 * Builds log folder paths from external storage and the app package. PATH_LOG_DEBUG and
 * PATH_LOG_EMM stay empty until init or initShowLog runs, and WriterThread and DebugLogger read
 * them each time they are used.
 */
package com.lanretia.log.util;

import android.content.Context;
import android.os.Environment;

import com.lanretia.log.EMMLogSetting;

import java.io.File;

public class EMMLogContants {

	 public final static String PATH_LOG_BASE = Environment.getExternalStorageDirectory() + File.separator + "Android" + File.separator + "data"
			 + File.separator;
	 public final static String ZIP_OUTPUT_PATH = Environment.getExternalStorageDirectory() + File.separator + "emm" + File.separator;
	 public static String PATH_LOG_DEBUG = "";
	 public static String PATH_LOG_EMM = "";
    public static void init(Context context) {
         // Sets the same paths as initShowLog, with the logcat echo turned off.
         initShowLog(context, false);
     }

     /**
      * 是否打印SDK日志
      */
     public static void initShowLog(Context context, boolean isShowSDKLogcat) {
         EMMLogSetting.setShowLogcat(isShowSDKLogcat);
         // appPathName already ends with a separator, so the debug folder ends up at
         // <base><package>/EMMLog/debug/.
         String appPathName = context.getPackageName() + File.separator + "EMMLog" + File.separator;
         PATH_LOG_DEBUG = PATH_LOG_BASE + appPathName + "debug" + File.separator;
         // The debug folder above sits inside this one.
         PATH_LOG_EMM = PATH_LOG_BASE + appPathName + File.separator;
     }
}
