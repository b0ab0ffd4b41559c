package com.lanretia.sandbox.crypto;

/**
 * Holds in memory the opened sandbox's key and the logged-in user's identity (user name, token,
 * device id, real name, mobile). An app other than the EMM app reads the user from here, since it
 * has no access to the EMM app's user file.
 */
public class KeyHelper {
    private static String key;
    private static String username;
    private static String token;
    private static String deviceId;
    private static String realName;
    private static String mobile;

    public static synchronized String getKey() {
        return key;
    }

    public static synchronized void setKey(String key) {
        KeyHelper.key = key;
    }

    public static synchronized String getUsername() {
        return username;
    }

    public static synchronized void setUsername(String username) {
        KeyHelper.username = username;
    }

    public static synchronized String getToken() {
        return token;
    }

    public static synchronized void setToken(String token) {
        KeyHelper.token = token;
    }

    public static synchronized String getDeviceId() {
        return deviceId;
    }

    public static synchronized void setDeviceId(String deviceId) {
        KeyHelper.deviceId = deviceId;
    }

    public static synchronized String getRealName() {
        return realName;
    }

    public static synchronized void setRealName(String realName) {
        KeyHelper.realName = realName;
    }

    public static synchronized String getMobile() {
        return mobile;
    }

    public static synchronized void setMobile(String mobile) {
        KeyHelper.mobile = mobile;
    }

    /** Forgets the key and the user, so the sandbox stays shut until it is opened again. */
    public static synchronized void clear() {
        key = null;
        username = null;
        token = null;
        deviceId = null;
        realName = null;
        mobile = null;
    }
}
