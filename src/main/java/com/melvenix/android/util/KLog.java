package com.melvenix.android.util;

import android.util.Log;

/**
 * Log with a tag.
 */
public class KLog {

    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void i(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }
}
