package com.melvenix.android.update;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.melvenix.android.data.prefs.UserPrefs;
import com.melvenix.android.util.StringUtils;

/**
 * Upgrade from the 2.x versions, which kept the login in the default shared preferences: their
 * OAuth token moves to UserPrefs, and the user logs in once more to finish it.
 */
public class UpgradTo30 implements upgradTask {

    private static final String OLD_TOKEN = "token";
    private static final String OLD_TOKEN_SECRET = "token_secret";
    private static final String OLD_SHORTCUT = "check_shortcut";

    private final SharedPreferences old;

    public UpgradTo30(Context context) {
        old = PreferenceManager.getDefaultSharedPreferences(context);
    }

    @Override
    public boolean hasUpgrad() {
        return StringUtils.hasText(old.getString(OLD_TOKEN, null));
    }

    /** Whether 2.x already put the shortcut on the launcher. */
    public boolean hasShortCut() {
        return old.getBoolean(OLD_SHORTCUT, false);
    }

    @Override
    public void upgrad() {
        if (hasUpgrad()) {
            UserPrefs.setToken(old.getString(OLD_TOKEN, ""), old.getString(OLD_TOKEN_SECRET, ""));
            old.edit().remove(OLD_TOKEN).remove(OLD_TOKEN_SECRET).apply();
        }
    }
}
