package com.melvenix.android.network.base;

import java.util.List;
import java.util.Map;

/**
 * What a packet learns of the connection its response came on.
 */
public class GJHttpBaseConnection {

    public final int statusCode;
    public final Map<String, List<String>> headers;

    public GJHttpBaseConnection(int statusCode, Map<String, List<String>> headers) {
        this.statusCode = statusCode;
        this.headers = headers;
    }
}
