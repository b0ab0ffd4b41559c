package com.zenleMex.checkin;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.galvonex.location.LocationErrorType;
import com.galvonex.location.LocationType;
import com.zenleMex.checkin.domain.KDLocation;

/**
 * Hears the answer of one location request of com.galvonex.location.LocationManager: a position or
 * an error.
 */
public abstract class YZJLocationListener {

    protected abstract void onReceiveLocation(@NonNull LocationType locationType, @NonNull KDLocation kdLocation);

    public abstract void onError(@NonNull LocationType locationType, @NonNull LocationErrorType errorType, @Nullable String errorMsg);

    /** Called by the location manager with a position. */
    public final void deliverLocation(@NonNull LocationType locationType, @NonNull KDLocation kdLocation) {
        onReceiveLocation(locationType, kdLocation);
    }
}
