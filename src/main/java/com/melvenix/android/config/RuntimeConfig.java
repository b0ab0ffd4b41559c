package com.melvenix.android.config;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import com.melvenix.android.data.prefs.UserPrefs;
import com.melvenix.android.domain.Count;
import com.melvenix.android.domain.User;
import com.melvenix.android.util.AndroidUtils;

/**
 * State of the running program: the user, the current network (company) and unread counts.
 */
public class RuntimeConfig {

    public static volatile boolean activityVisible;

    private static User user;
    private static String network;
    private static String currentNetworkName;
    private static long unreadMessage;
    private static Count count = new Count();

    /** Reloads the user and network from the prefs; with reload false, only when not yet loaded. */
    public static void init(boolean reload) {
        if (reload || user == null) {
            user = UserPrefs.getUser();
            network = UserPrefs.getNetworkId();
            currentNetworkName = UserPrefs.getNetworkName();
        }
    }

    public static User getUser() {
        if (user == null) {
            init(false);
        }
        return user;
    }

    public static void setUser(User u) {
        user = u;
        UserPrefs.setUser(u);
    }

    public static String getNetwork() {
        if (network == null) {
            network = UserPrefs.getNetworkId();
        }
        return network;
    }

    public static String getCurrentNetworkName() {
        if (currentNetworkName == null) {
            currentNetworkName = UserPrefs.getNetworkName();
        }
        return currentNetworkName;
    }

    public static long getUnreadMessage() {
        return unreadMessage;
    }

    public static void setUnreadMessage(long unread) {
        unreadMessage = unread;
    }

    public static Count getCount() {
        return count;
    }

    public static void setCount(Count c) {
        count = c;
    }

    private static NetworkInfo activeNetwork() {
        Context ctx = AndroidUtils.appCtx();
        if (ctx == null) {
            return null;
        }
        ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm == null ? null : cm.getActiveNetworkInfo();
    }

    public static boolean isNetworkAvailable() {
        NetworkInfo info = activeNetwork();
        return info != null && info.isConnected();
    }

    public static boolean isNetWifi() {
        NetworkInfo info = activeNetwork();
        return info != null && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    /** "WIFI", "2G", "3G", "4G" or "" without a network. */
    public static String getNetType() {
        NetworkInfo info = activeNetwork();
        if (info == null || !info.isConnected()) {
            return "";
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return "WIFI";
        }
        switch (info.getSubtype()) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
                return "2G";
            case TelephonyManager.NETWORK_TYPE_LTE:
                return "4G";
            default:
                return "3G";
        }
    }
}
