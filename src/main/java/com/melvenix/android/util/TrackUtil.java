package com.melvenix.android.util;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.util.Log;

/**
 * Usage statistics. Events are written to the log; the statistics service is not part of this
 * build.
 */
public class TrackUtil {

    private static final String TAG = "track";

    public static void initCountly(Context context) {
        Log.d(TAG, "init " + context.getPackageName());
    }

    public static void traceEvent(Context context, String event) {
        Log.d(TAG, event);
    }

    public static void traceEvent(Context context, String event, String label) {
        Log.d(TAG, event + " " + label);
    }

    public static void traceCountlyEvent(String event) {
        Log.d(TAG, event);
    }

    public static void traceActivityrResume(Activity activity) {
        Log.d(TAG, "resume " + activity.getClass().getSimpleName());
    }

    public static void traceActivityrPause(Activity activity) {
        Log.d(TAG, "pause " + activity.getClass().getSimpleName());
    }

    public static void traceCountlyOnStart(Activity activity) {
        Log.d(TAG, "start " + activity.getClass().getSimpleName());
    }

    public static void traceCountlyOnStop() {
        Log.d(TAG, "stop");
    }

    /** The device as "brand model android-id". */
    public static String getDeviceInfo(Context context) {
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return Build.BRAND + " " + Build.MODEL + " " + androidId;
    }

    /** An error report (title and details, with the device) for the statistics log. */
    public static void reportErrorToSelfServer(Context context, String title, String content) {
        Log.w(TAG, title + ": " + content + " [" + getDeviceInfo(context) + "]");
    }

    /** What was searched in the address book when the search closed (nothing when it was empty). */
    public static void sendContactSearchType(Activity activity, String keyword) {
        if (keyword != null && keyword.trim().length() > 0) {
            traceEvent(activity, "contact_search", keyword.trim());
        }
    }

    /** A contact action counted for the usage figures (what was done, e.g. adding to a session). */
    public static void sendKpiContact(Context context, String action) {
        traceEvent(context, "kpi_contact", action);
    }
}
