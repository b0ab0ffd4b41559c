package com.melvenix.android.util;

import android.util.Log;

/**
 * Debug output under the tag "melvenix".
 */
public class DebugTool {

    private static final String TAG = "melvenix";

    public static void info(String key, String value) {
        Log.i(TAG, key + ": " + value);
    }

    public static void debug(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }
}
