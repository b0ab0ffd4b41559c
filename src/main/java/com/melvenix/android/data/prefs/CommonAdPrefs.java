package com.melvenix.android.data.prefs;

/**
 * Remembers the ads (by key) that are shown only once.
 */
public class CommonAdPrefs {

    private static final String NAME = "melvenix_common_ad";

    public static boolean getIfCommonAdNeverShow(String key) {
        return AppPrefs.sp(NAME).getBoolean(key, false);
    }

    public static void setIfCommonAdNeverShow(String key, boolean neverShow) {
        AppPrefs.sp(NAME).edit().putBoolean(key, neverShow).apply();
    }
}
