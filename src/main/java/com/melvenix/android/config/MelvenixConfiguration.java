package com.melvenix.android.config;

/**
 * Server addresses and OAuth consumer of the weibo-style API. When the system property
 * melvenix.api.host (host[:port]) is set, the API is reached there, over plain HTTP.
 */
public class MelvenixConfiguration {

    public static final String CONSUMER_KEY = "melvenix_android";
    public static final String CONSUMER_SECRET = "m3lv3n1x_4ndr01d_s3cr3t";

    /** Ids of groups and persons from outside the company end with this. */
    public static final String OUTER_ENDING = "_ext";

    public static final int notification_ID_FOR_UPGRADE = 0x7f0a1001;

    public static String ip = "im.vendor.example";

    public static boolean isHttps = true;

    /** Base of the weibo-style API, scheme and host. */
    public static String getMelveNixIp() {
        String host = System.getProperty("melvenix.api.host");
        return host != null ? "http://" + host : (isHttps ? "https://" : "http://") + ip;
    }

    /** The xuntong (chat) HTTP address light apps are told about. */
    public static String getXtHttpUrl() {
        return getMelveNixIp() + "/xuntong";
    }
}
