/*
 * Singleton front end over one EMMWatermark instance, whose settings object it exposes and keeps
 * for the process lifetime. The direct path passes an activity to EMMWatermark.createWatermark,
 * either at once or later through a Handler. The third-party path reads the stored list from
 * EMMWatermarkDataUtil, saves its first entry as the single watermark, turns on show-all-pages in
 * the shared settings, and only then draws. removeThirdWatermark hands the activity to
 * EMMWatermark.removeWatermark.
 */
package com.lanretia.watermark;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;

import com.lanretia.log.DebugLogger;
import com.lanretia.log.EMMLogLevel;
import com.lanretia.watermark.entity.Watermark;

import java.util.List;

public class EMMWatermarkUtil {
    private static volatile EMMWatermarkUtil mInstance = null;
    private EMMWatermark emmWatermark;

    private EMMWatermarkUtil() {
        emmWatermark = new EMMWatermark();
    }

    public static EMMWatermarkUtil getInstance() {
        if (mInstance == null) {
            synchronized (EMMWatermarkUtil.class) {
                if (mInstance == null) {
                    mInstance = new EMMWatermarkUtil();
                }
            }
        }
        return mInstance;
    }

    /**
     * 获取配置对象
     */
    public EMMWatermarkSettings getSettings() {
        // Returns the same settings object on every call, so changes made by callers persist for
        // later createWatermark calls.
        return emmWatermark.getSettings();
    }

    /**
     * 传入activity对象，生成水印
     */
    public void createWatermark(final Activity activity) {
        emmWatermark.createWatermark(activity, null);
    }

    /**
     * 传入activity对象，生成水印，延迟加载水印
     */
    public void createWatermark(final Activity activity, long delayTime) {
        // The no-argument Handler binds to the calling thread's Looper, so this must be called
        // from a thread that has one. The runnable runs there after delayTime milliseconds.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Skips drawing if the activity reference is null when the delay expires.
                if (activity != null) {
                    EMMWatermarkUtil.getInstance().createWatermark(activity);
                }
            }
        }, delayTime);
    }

    /**
     * emm接入第三方调用方法，srcStr，字符串格式信息
     */
    public String formatWatermarkText(Context context, String srcStr) {
        return emmWatermark.formatWatermarkText(context, srcStr, null);
    }

    /**
     * 传入一个水印json数据格式，返回一个水印对象
     */
    public Watermark getWatermarkFormJson(String watermark) {
        return EMMWatermark.formaterWatermark(watermark);
    }

    /**
     * 生成第三方水印入口
     *
     * @param activity 传入activity
     */
    public void createThirdWatermark(final Activity activity) {
        createThirdWatermark(activity, null);
    }

    /**
     * 生成第三方水印入口
     *
     * @param activity      传入activity
     * @param watermarkUser 传入用户名
     */
    public void createThirdWatermark(final Activity activity, String watermarkUser) {
        DebugLogger.log(EMMLogLevel.INFO, "EMMWatermarkUtil", "createThirdWatermark watermarkUser:" + watermarkUser);
        List<Watermark> waterlist = EMMWatermarkDataUtil.getInstance(activity).getWatermarkList();
        //如果无水印，则传入空数据，清理水印
        if (waterlist == null || waterlist.size() == 0) {
            DebugLogger.log(EMMLogLevel.WARNING, "EMMWatermarkUtil", "createThirdWatermark waterlist:" + waterlist);
            // Writes an empty single watermark and returns before any drawing call on the
            // activity.
            EMMWatermarkDataUtil.getInstance(activity).setWatermark(null);
            return;
        }
        // Only the first stored policy is used. With three stored watermarks, the other two are
        // ignored here.
        Watermark watermark = waterlist.get(0);
        EMMWatermarkDataUtil.getInstance(activity).setWatermark(watermark);
        // Set before drawing so that createWatermark sees show-all-pages enabled. It stays enabled
        // for every later call.
        EMMWatermarkUtil.getInstance().getSettings().setShowAllPage(true);
        emmWatermark.createWatermark(activity, watermarkUser);//设置水印
    }

    public void removeThirdWatermark(final Activity activity) {
        DebugLogger.log(EMMLogLevel.INFO, "EMMWatermarkUtil", "removeThirdWatermark");
        emmWatermark.removeWatermark(activity);
    }
}
