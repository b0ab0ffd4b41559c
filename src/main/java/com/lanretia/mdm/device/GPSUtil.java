package com.lanretia.mdm.device;

import android.content.Context;
import android.text.TextUtils;

import com.lanretia.sandbox.EMMInternalUtil;
import com.lanretia.sandbox.container.SharedPreFile;

/**
 * 定位工具：登录城市的记录与变化判断、坐标系转换
 */
public class GPSUtil {

    private static final String FILE_NAME = "mdm_gps";
    private static final String KEY_LOGIN_CITY = "login_city";
    private static final String KEY_REPORTED_CITY = "reported_city";
    private static final double X_PI = Math.PI * 3000.0 / 180.0;

    private GPSUtil() {
    }

    /**
     * 记录定位得到的当前城市
     */
    public static void saveLoginCity(Context context, String city) {
        SharedPreFile spf = EMMInternalUtil.getShareFileContainer(context, FILE_NAME);
        if (spf != null && !TextUtils.isEmpty(city)) {
            spf.edit().putString(KEY_LOGIN_CITY, city);
        }
    }

    /**
     * 当前登录城市；取出即视为已上报，此后未再变化时 getLoginCityChanged 返回 false
     */
    public static String getLoginCity(Context context) {
        SharedPreFile spf = EMMInternalUtil.getShareFileContainer(context, FILE_NAME);
        if (spf == null) {
            return "";
        }
        String city = spf.getString(KEY_LOGIN_CITY, "");
        spf.edit().putString(KEY_REPORTED_CITY, city);
        return city;
    }

    /**
     * 登录城市是否与上次上报的不同（没有定位结果时为 false）
     */
    public static boolean getLoginCityChanged(Context context) {
        SharedPreFile spf = EMMInternalUtil.getShareFileContainer(context, FILE_NAME);
        if (spf == null) {
            return false;
        }
        String city = spf.getString(KEY_LOGIN_CITY, "");
        return !TextUtils.isEmpty(city) && !city.equals(spf.getString(KEY_REPORTED_CITY, ""));
    }

    /**
     * 火星坐标系(GCJ-02)转百度坐标系(BD-09)
     *
     * @return {纬度, 经度}
     */
    public static double[] gcj02_To_Bd09(double lat, double lon) {
        double z = Math.sqrt(lon * lon + lat * lat) + 0.00002 * Math.sin(lat * X_PI);
        double theta = Math.atan2(lat, lon) + 0.000003 * Math.cos(lon * X_PI);
        return new double[]{z * Math.sin(theta) + 0.006, z * Math.cos(theta) + 0.0065};
    }
}
