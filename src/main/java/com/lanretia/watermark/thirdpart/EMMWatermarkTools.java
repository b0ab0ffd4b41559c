/*
 * Static entry points for a host app. Each logs a line, then delegates to the EMMWatermarkUtil
 * singleton's createThirdWatermark or removeThirdWatermark. Creation draws from the watermark list
 * stored through EMMWatermarkDataUtil, so that data must be saved before these calls have anything
 * to show.
 */
package com.lanretia.watermark.thirdpart;

import android.app.Activity;

import com.lanretia.log.DebugLogger;
import com.lanretia.log.EMMLogLevel;
import com.lanretia.watermark.EMMWatermarkUtil;

public class EMMWatermarkTools {

    /**
     * 接入第三方生成水印总调用
     * @param activity
     */
    public static void createWaterMark(Activity activity) {
        DebugLogger.log(EMMLogLevel.INFO,"EMMWatermarkTools","createWaterMark");
        EMMWatermarkUtil.getInstance().createThirdWatermark(activity);
    }

    /**
     * The user name is passed through unchanged. Passing null behaves the same as the one-argument
     * overload, which forwards null.
     */
    public static void createWaterMark(Activity activity, String waterMarkUser) {
        DebugLogger.log(EMMLogLevel.INFO,"EMMWatermarkTools","createWaterMark waterMarkUser:"+waterMarkUser);
        EMMWatermarkUtil.getInstance().createThirdWatermark(activity, waterMarkUser);
    }

    /**
     * 移除水印
     * @param activity
     */
    public static void removeWaterMark(Activity activity) {
        DebugLogger.log(EMMLogLevel.INFO,"EMMWatermarkTools","removeWaterMark");
        EMMWatermarkUtil.getInstance().removeThirdWatermark(activity);
    }

}
