package com.zenleMex.checkin.util;

import com.melvenix.android.config.MelvenixConfiguration;

/**
 * Addresses of the server's web pages (help and guidance pages of check-in).
 */
public class UrlUtils {

    /** The page at the path on the API server, e.g. "/attendancelight/guidance/x.html". */
    public static String createNormalUrl(String path) {
        return MelvenixConfiguration.getMelveNixIp() + path;
    }
}
