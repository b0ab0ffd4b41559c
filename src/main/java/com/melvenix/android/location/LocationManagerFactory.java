package com.melvenix.android.location;

import android.content.Context;

/**
 * Makes the location manager of the app.
 */
public class LocationManagerFactory {

    public static LocationManager getLoactionManager(Context context) {
        return new LocationManager(context.getApplicationContext());
    }
}
