package com.melvenix.android.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.StatFs;
import android.util.DisplayMetrics;
import android.view.WindowManager;

/**
 * Access to the application context and its resources from anywhere.
 */
public class AndroidUtils {

    private static Context appContext;

    public static void regAppContext(Context context) {
        appContext = context.getApplicationContext() == null ? context : context.getApplicationContext();
    }

    public static Context appCtx() {
        return appContext;
    }

    /** The string resource, formatted with the arguments. */
    public static String s(int resId, Object... args) {
        return args.length == 0 ? appContext.getString(resId) : appContext.getString(resId, args);
    }

    public static String getResourceString(Context context, int resId) {
        return context.getResources().getString(resId);
    }

    public static boolean hasPackage(String packageName) {
        try {
            appContext.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static String getVersionName() {
        try {
            PackageInfo info = appContext.getPackageManager().getPackageInfo(appContext.getPackageName(), 0);
            return info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /** Free bytes of the internal data storage. */
    public static long getAvailableInternalMemorySize() {
        StatFs stat = new StatFs(Environment.getDataDirectory().getPath());
        return stat.getAvailableBlocksLong() * stat.getBlockSizeLong();
    }

    public static class Screen {

        /** Width and height of the screen in pixels. */
        public static int[] getDisplay() {
            WindowManager wm = (WindowManager) appContext.getSystemService(Context.WINDOW_SERVICE);
            DisplayMetrics dm = new DisplayMetrics();
            wm.getDefaultDisplay().getMetrics(dm);
            return new int[]{dm.widthPixels, dm.heightPixels};
        }

        public static int dp2pix(float dp) {
            return (int) (dp * appContext.getResources().getDisplayMetrics().density + 0.5f);
        }
    }
}
