package com.dornemex.eas.eclite.ui.utils;

import android.util.Log;

/**
 * 日志输出，统一经过这里，便于关闭。
 */
public class LogUtil {

    public static boolean enable = true;

    public static void v(String tag, String msg) {
        if (enable) Log.v(tag, String.valueOf(msg));
    }

    public static void v(String tag, String msg, Throwable e) {
        if (enable) Log.v(tag, String.valueOf(msg), e);
    }

    public static void d(String tag, String msg) {
        if (enable) Log.d(tag, String.valueOf(msg));
    }

    public static void d(String tag, String msg, Throwable e) {
        if (enable) Log.d(tag, String.valueOf(msg), e);
    }

    public static void i(String tag, String msg) {
        if (enable) Log.i(tag, String.valueOf(msg));
    }

    public static void i(String tag, String msg, Throwable e) {
        if (enable) Log.i(tag, String.valueOf(msg), e);
    }

    public static void w(String tag, String msg) {
        if (enable) Log.w(tag, String.valueOf(msg));
    }

    public static void w(String tag, String msg, Throwable e) {
        if (enable) Log.w(tag, String.valueOf(msg), e);
    }

    public static void e(String tag, String msg) {
        if (enable) Log.e(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg, Throwable e) {
        if (enable) Log.e(tag, String.valueOf(msg), e);
    }

    public static void i(String msg) {
        i("LogUtil", msg);
    }

    public static void d(String msg) {
        d("LogUtil", msg);
    }
}
