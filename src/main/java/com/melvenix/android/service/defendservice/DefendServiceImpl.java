package com.melvenix.android.service.defendservice;

import android.os.Binder;

/**
 * The binder of the keep-alive service: a client bound to it keeps the process up and can ping it.
 */
public class DefendServiceImpl extends Binder {

    private static final DefendServiceImpl INSTANCE = new DefendServiceImpl();

    public static DefendServiceImpl getInstance() {
        return INSTANCE;
    }
}
