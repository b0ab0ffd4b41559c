package com.melvenix.android.config;

import android.content.Context;

import com.melvenix.android.data.prefs.AppPrefs;
import com.melvenix.android.data.prefs.UserPrefs;
import com.melvenix.android.network.HttpManager;
import com.melvenix.android.util.RegisterFlowUtil;

import oauth.signpost.commonshttp.CommonsHttpOAuthConsumer;

/**
 * Logging the user of the program out.
 */
public class UserManager {

    /** Forgets the stored user and its OAuth token; the next start goes to the login. */
    public static void logoutUser(Context context) {
        UserPrefs.clear();
        AppPrefs.setIs_login(false);
        RuntimeConfig.init(true);
        HttpManager.getInstance().setAuthConsumer(new CommonsHttpOAuthConsumer(
                MelvenixConfiguration.CONSUMER_KEY, MelvenixConfiguration.CONSUMER_SECRET));
        RegisterFlowUtil.getInstance().setIsLoginMelveNixSuccess(false);
    }
}
