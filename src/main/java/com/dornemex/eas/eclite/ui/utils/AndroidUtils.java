package com.dornemex.eas.eclite.ui.utils;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.provider.Settings;
import android.widget.Toast;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.util.UUID;

/**
 * Android相关的工具方法；应用启动时通过regAppContext注册全局Context。
 */
public class AndroidUtils {

    private static Context appCtx;

    public static void regAppContext(Context ctx) {
        appCtx = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
    }

    public static Context appCtx() {
        return appCtx;
    }

    /**
     * 取字符串资源
     */
    public static String s(int resId) {
        return appCtx.getString(resId);
    }

    /** 取格式化的字符串资源 */
    public static String s(int resId, Object... args) {
        return appCtx.getString(resId, args);
    }

    public static void toastShort(String msg) {
        Toast.makeText(appCtx, msg, Toast.LENGTH_SHORT).show();
    }

    public static void toastLong(String msg) {
        Toast.makeText(appCtx, msg, Toast.LENGTH_LONG).show();
    }

    public static void startBrowser(Context ctx, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        ctx.startActivity(intent);
    }

    public static void closeQuietly(Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (Exception e) {
            }
        }
    }

    public static class Image {
        public static byte[] bitmap2bytes(Bitmap bmp) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
            return out.toByteArray();
        }
    }

    public static class Screen {
        public static int dp2pix(float dp) {
            float density = appCtx.getResources().getDisplayMetrics().density;
            return (int) (dp * density + 0.5f);
        }
    }

    public static class System {

        private static final String DEVICE_SP = "device_id_sp";

        public static boolean isNetworkAvailable() {
            if (appCtx == null) {
                return false;
            }
            ConnectivityManager cm = (ConnectivityManager) appCtx.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (cm == null) {
                return false;
            }
            NetworkInfo info = cm.getActiveNetworkInfo();
            return info != null && info.isConnected();
        }

        /**
         * 设备标识：系统的ANDROID_ID，取不到时生成一个并保存，之后不变。
         */
        public static String genDeviceID() {
            String id = Settings.Secure.getString(appCtx.getContentResolver(), Settings.Secure.ANDROID_ID);
            if (!StringUtils.isBlank(id)) {
                return id;
            }
            SharedPreferences sp = appCtx.getSharedPreferences(DEVICE_SP, Context.MODE_PRIVATE);
            id = sp.getString("deviceId", "");
            if (StringUtils.isBlank(id)) {
                id = UUID.randomUUID().toString().replace("-", "");
                sp.edit().putString("deviceId", id).commit();
            }
            return id;
        }

        public static String getVersionName() {
            try {
                PackageInfo info = appCtx.getPackageManager().getPackageInfo(appCtx.getPackageName(), 0);
                return info.versionName == null ? "" : info.versionName;
            } catch (Exception e) {
                return "";
            }
        }
    }
}
