package com.melvenix.android.util;

import android.app.Activity;
import android.net.Uri;

/**
 * Reads the links ("cloudhub://...") other apps open the program with.
 */
public class SchemeUtil {

    public static final String SCHEME = "cloudhub";

    /**
     * A link of our scheme that carries a token comes from another app and must be verified by the
     * screen it names, not run through the normal start.
     */
    public static boolean isNeedVerifyScheme(Activity activity) {
        Uri uri = activity.getIntent() == null ? null : activity.getIntent().getData();
        return uri != null && SCHEME.equalsIgnoreCase(uri.getScheme())
                && StringUtils.hasText(getSchemeValueByKey(uri, "token"));
    }

    public static String getSchemeValueByKey(Uri uri, String key) {
        if (uri == null || uri.isOpaque()) {
            return null;
        }
        return uri.getQueryParameter(key);
    }
}
