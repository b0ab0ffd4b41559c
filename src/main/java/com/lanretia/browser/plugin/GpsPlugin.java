/*
 * Answers a JS call with one location fix. MDMUtils.getOnceLocation delivers an AMapLocation to
 * the listener, whose coordinates go through GPSUtil.gcj02_To_Bd09. Index 0 of the result is sent
 * as lat and index 1 as lon, both as JSON strings, for example {"lat":"39.8","lon":"116.1"}. A
 * null location sends loadError instead. execute returns true at once, before the fix arrives.
 */
package com.lanretia.browser.plugin;

import android.util.Log;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.lanretia.browser.entity.EMMJSMethod;
import com.lanretia.log.DebugLogger;
import com.lanretia.mdm.MDMUtils;
import com.lanretia.mdm.device.GPSUtil;

/**
 * 百度定位图片转换为bd09坐标,高德为gcj02
 * <p>
 * 定位封装
 * <p>
 * 数据示例：
 * <p>
 * {
 * "lat":"39.84567775",
 * "lon":"116.19022541211",
 * }
 */
public class GpsPlugin extends EMMJSPlugin {
    private static String TAG = GpsPlugin.class.getSimpleName();

    @Override
    public boolean execute(final EMMJSMethod jsMethod) {
        MDMUtils.getOnceLocation(mContext, new AMapLocationListener() {
            @Override
            public void onLocationChanged(AMapLocation amapLocation) {
                if (amapLocation != null) {
                    Double latitude = amapLocation.getLatitude();//获取纬度
                    Double longitude = amapLocation.getLongitude();//获取经度
                    double[] bdLoc = GPSUtil.gcj02_To_Bd09(latitude, longitude);
                    loadSuccess(jsMethod, "{\"lat\":\"" + bdLoc[0] + "\",\"lon\":\""
                            + bdLoc[1] + "\"}");
                    DebugLogger.log(Log.INFO, TAG, "lat:" + bdLoc[0] + " lon:"
                            + bdLoc[1]);
                } else {
                    loadError(jsMethod, "get location fail");
                }
            }
        });

        return true;
    }

}
