package com.lanretia.config.util;

import android.content.Context;

import com.lanretia.config.EMMConfig;

/**
 * URL建造者
 * <p>
 * 建造URL
 */
public class URLBuilder {

    /**
     * http
     */
    private static final String SCHEME_HTTP = "http://";

    /**
     * https
     */
    private static final String SCHEME_HTTPS = "https://";

    /**
     * Global switch shared by every caller; changing it affects every URL built afterwards.
     */
    public static boolean useHTTPS = true;

    public static String buildURL(Context context) {
        String serverIp = EMMConfig.getConfig(context, "serverip");
        String serverPort = EMMConfig.getConfig(context, "serverport");

        String scheme;
        if (useHTTPS) {
            scheme = SCHEME_HTTPS;
        } else {
            scheme = SCHEME_HTTP;
        }

        return scheme + serverIp + ":" + serverPort;
    }
}
