package com.galvonex.location;

/**
 * Where a position came from: the satellite fix, the network (cell/wifi) fix, or the last position
 * still cached by the system.
 */
public enum LocationType {
    GPS, NETWORK, CACHE
}
