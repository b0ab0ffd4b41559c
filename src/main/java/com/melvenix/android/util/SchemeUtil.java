package com.melvenix.android.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import com.dornemex.eas.eclite.model.RecMessageItem;
import com.dornemex.eas.eclite.model.XtMenu;
import com.dornemex.xuntong.lightapp.runtime.LightAppJump;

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

    /**
     * Opens what a todo message points at: the light app of appid (with value as its address),
     * a link of a scheme (cloudhub://...) as a view intent, or a web address in the web view,
     * titled with the message title.
     */
    public static void gotoLightAppOrScheme(Context context, String value, String appid,
                                            String name, String title, RecMessageItem msg) {
        if (StringUtils.isBlank(value) && StringUtils.isBlank(appid)) {
            return;
        }
        Uri uri = value == null ? null : Uri.parse(value);
        String scheme = uri == null ? null : uri.getScheme();
        if (StringUtils.isBlank(appid) && scheme != null && !scheme.startsWith("http")) {
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            try {
                context.startActivity(intent);
            } catch (ActivityNotFoundException e) {
                // no installed app handles this link
            }
        } else if (context instanceof Activity) {
            XtMenu menu = new XtMenu();
            menu.setAppid(appid);
            menu.setUrl(value);
            menu.setName(title);
            LightAppJump.gotoNewsWebViewActivity((Activity) context, menu, title, msg, null);
        }
    }

    /** The function a link of a screen asks for (its "func" parameter), e.g. avatar. */
    public static String getSchemeFunc(Uri uri) {
        return getSchemeValueByKey(uri, "func");
    }
}
