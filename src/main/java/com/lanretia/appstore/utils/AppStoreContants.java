/*
 * Holds the app store's shared codes as public static fields. They cover network types, app
 * publish types, install-history actions, attention and update statuses, message read flags,
 * download states, list sort keys, a row count and a load model. AppStoreDataUtil compares app
 * publish types against APP_NATIVE and APP_INDEPENDENT, and app statuses against
 * STATUS_ATTENDTIONED, to decide which cached apps to return.
 */
package com.lanretia.appstore.utils;

public class AppStoreContants {

    public static String NETWORK_TYPE_TUNNEL = "1";

    public static String NETWORK_TYPE_GATEWAY = "2";

    public static String NETWORK_TYPE_VPN = "3";

    public static String NETWORK_TYPE_INTERNET = "4";

    public static final String APP_KEY = "app_key";

    public static final String MESSAGE_POSTFIX = "EMM_MESSAGE";

    public static final int MSG_SYSTEM = 0;

    /**
     * Publish types are compared as text with equals, so "1" and "7" must match exactly. In
     * AppStoreDataUtil, native and independent apps are judged by whether their package is
     * installed, and every other publish type is judged by its status.
     */
    public static final String APP_NATIVE = "1";

    public static final String APP_LIGHT = "2";

    public static final String APP_EXTEND = "6";

    public static final String APP_INDEPENDENT = "7";

    public static final String APP_LIGHT_OFFLINE = "3";

    public static final String APP_LIGHT_PLUGIN = "4";

    public static final String APP_HISTORY_UNINSTALL = "0";

    public static final String APP_HISTORY_INSTALL = "1";

    public static final String APP_HISTORY_UPDATE = "2";

    /**
     * Status codes reuse the same digit strings as the history, network and publish codes, so "1"
     * means attended only when compared against a status field.
     */
    public static final String STATUS_UN_ATTENDTION = "0";

    public static final String STATUS_ATTENDTIONED = "1";

    public static final String STATUS_UPDATE = "2";

    public static final String STATUS_NOT_UPDATE = "3";

    public static final String STATUS_UN_INSTALL = "4";

    public static final String STATUS_GO_BACK = "5";

    public static final String ACTION_RECEIVE_MESSAGE = "com.velnevik.seldarex.emm.RECEIVE_MESSAGE";

    public static final String MSG_READ = "t";

    public static final String MSG_UNREAD = "f";

    /**
     * Download states are not in lifecycle order: FINISH is 1, START is 2, in progress is 3 and
     * STOP is 4. Compare them to the named constants rather than by numeric range.
     */
    public static final int DOWNLOAD_ERROR = 5;

    public static final int DOWNLOAD_START = 2;

    public static final int DOWNLOAD_FINISH = 1;

    public static final int DOWNLOAD_ING = 3;

    public static final int DOWNLOAD_STOP = 4;

    public static final int DOWNLOAD_NOT_FOUND = 6;

    public static final int UPDATE_TAB_INDEX = 2;

    public static final String ORDER_CONDITION_APPNAME = "appname";

    public static final String ORDER_CONDITION_PUBLISHTIME = "publishtime";

    public static final String ORDER_CONDITION_SCORE = "score";

    public static final String ORDER_CONDITION_DOWNLOAD_COUNTS = "downloadcount";

    public static final int ROWS = 10;

    public static final String LOAD_MODEL_VIRTUAL = "1";
}
