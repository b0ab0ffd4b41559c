package com.galvonex.logsdk;

/**
 * Log lines the app keeps (through LogManager).
 */
public class YZJLog {

    public static void f(String tag, String msg) {
        LogManager.getInstance().i(tag, msg);
    }
}
