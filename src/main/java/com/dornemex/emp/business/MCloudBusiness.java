package com.dornemex.emp.business;

import android.content.Intent;

import com.dornemex.eas.eclite.ui.utils.AndroidUtils;

/** The company's app menu (the cloud side's business calls). */
public class MCloudBusiness {

    public static final String ACTION_APP_MENU_CHANGED = "com.dornemex.xt.app_menu_changed";

    /** The app menu changed on the server: the screens that show it load it again. */
    public static void getAppMenuList() {
        AndroidUtils.appCtx().sendBroadcast(new Intent(ACTION_APP_MENU_CHANGED));
    }
}
