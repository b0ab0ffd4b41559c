package com.galvonex.location;

/**
 * Why no position could be had.
 */
public enum LocationErrorType {
    /** the app may not read the position */
    PERMISSION_DENIED,
    /** every location provider of the device is off */
    SERVICE_DISABLED,
    /** no fix arrived in time */
    TIMEOUT
}
