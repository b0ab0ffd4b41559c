package com.zenleMex.checkin;

import com.melvenix.android.config.MelvenixApplication;

/**
 * The program's application for the check-in screen tests, with the app context registered
 * before the application's own start (the image loader reads it while starting).
 */
public class CheckinTestApp extends MelvenixApplication {

    @Override
    public void onCreate() {
        com.dornemex.eas.eclite.ui.utils.AndroidUtils.regAppContext(this);
        com.melvenix.android.util.AndroidUtils.regAppContext(this);
        super.onCreate();
    }
}
