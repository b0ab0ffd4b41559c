package com.melvenix.android.util;

import android.os.Handler;
import android.os.Looper;

import com.squareup.otto.Bus;
import com.squareup.otto.ThreadEnforcer;

/**
 * The one event bus of the program.
 */
public class BusProvider {

    private static final Bus BUS = new Bus(ThreadEnforcer.ANY);
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static Bus getInstance() {
        return BUS;
    }

    /** Registers the object; an object already registered (by its base screen too) stays registered once. */
    public static void register(Object object) {
        try {
            BUS.register(object);
        } catch (IllegalArgumentException alreadyRegistered) {
        }
    }

    /** Unregisters the object; one not registered (any more) is left as it is. */
    public static void unregister(Object object) {
        try {
            BUS.unregister(object);
        } catch (IllegalArgumentException notRegistered) {
        }
    }

    public static void post(Object event) {
        BUS.post(event);
    }

    /** Posts the event from the main thread. */
    public static void postOnMain(final Object event) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            BUS.post(event);
        } else {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    BUS.post(event);
                }
            });
        }
    }
}
