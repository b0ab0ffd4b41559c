package com.lanretia.mdm.device;

import android.content.Context;
import android.text.TextUtils;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;

/**
 * 设备定位（高德）：单次定位，定位成功时记录所在城市
 */
public class DeviceLocation {

    private DeviceLocation() {
    }

    public static void getOnceLocation(final Context context, final AMapLocationListener listener) {
        final Context app = context.getApplicationContext();
        final AMapLocationClient client = new AMapLocationClient(app);
        AMapLocationClientOption option = new AMapLocationClientOption();
        option.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        option.setOnceLocation(true);
        option.setNeedAddress(true);
        client.setLocationOption(option);
        client.setLocationListener(new AMapLocationListener() {
            @Override
            public void onLocationChanged(AMapLocation location) {
                if (location != null && location.getErrorCode() == AMapLocation.LOCATION_SUCCESS && !TextUtils.isEmpty(location.getCity())) {
                    GPSUtil.saveLoginCity(app, location.getCity());
                }
                client.stopLocation();
                client.onDestroy();
                if (listener != null) {
                    listener.onLocationChanged(location);
                }
            }
        });
        client.startLocation();
    }
}
