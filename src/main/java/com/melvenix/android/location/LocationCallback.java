package com.melvenix.android.location;

/**
 * Hears the position a {@link LocationManager} got, or why it got none.
 */
public interface LocationCallback {

    void locationSuccess(KDLocation location);

    void locationFail(int errorCode, String errorMessage);
}
