package com.galvonex.logsdk;

import android.util.Log;

/**
 * The log of the app's SDKs: lines go to the system log under the SDK's tag.
 */
public class LogManager {

    private static final LogManager INSTANCE = new LogManager();

    public static LogManager getInstance() {
        return INSTANCE;
    }

    public void i(String tag, String msg) {
        Log.i(tag, msg);
    }
}
