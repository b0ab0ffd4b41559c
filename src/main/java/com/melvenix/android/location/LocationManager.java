package com.melvenix.android.location;

import android.content.Context;

import com.galvonex.location.LocationErrorType;
import com.galvonex.location.LocationType;
import com.zenleMex.checkin.YZJLocationListener;

/**
 * Gets the device's position from the host's location service and hands it to the callback.
 */
public class LocationManager {

    private final Context context;

    LocationManager(Context context) {
        this.context = context;
    }

    /** Asks for the current position; the callback hears it once, on the main thread. */
    public void setLocationCallback(final LocationCallback callback) {
        com.galvonex.location.LocationManager.getInstance(context).requestLocation(new YZJLocationListener() {
            @Override
            protected void onReceiveLocation(LocationType locationType, com.zenleMex.checkin.domain.KDLocation kdLocation) {
                KDLocation location = new KDLocation();
                location.setLatitude(kdLocation.getLatitude());
                location.setLongitude(kdLocation.getLongitude());
                callback.locationSuccess(location);
            }

            @Override
            public void onError(LocationType locationType, LocationErrorType errorType, String errorMsg) {
                callback.locationFail(errorType.ordinal(), errorMsg);
            }
        });
    }
}
