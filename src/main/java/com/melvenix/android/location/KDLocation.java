package com.melvenix.android.location;

import android.location.Location;

/**
 * A position of the device, as the map's location source takes it.
 */
public class KDLocation extends Location {

    public KDLocation() {
        super("kd");
    }
}
