package com.melvenix.android.util;

import com.melvenix.android.data.prefs.UserPrefs;

/**
 * Questions about the account of the program.
 */
public class AccountUtil {

    /** A user has logged in when the OAuth token and its secret are stored. */
    public static boolean hasLoginedAccount() {
        return StringUtils.hasText(UserPrefs.getToken()) && StringUtils.hasText(UserPrefs.getTokenSecret());
    }
}
