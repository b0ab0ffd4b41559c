package com.zenleMex.checkin.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.dornemex.eas.eclite.ui.utils.AndroidUtils;

import java.util.UUID;

/**
 * 本机的签到设备号：第一次用到时生成并保存，之后不变；管理员据此把签到绑定到设备。
 */
public class DeviceIDManager {

    private static final DeviceIDManager instance = new DeviceIDManager();
    private String deviceId;

    public static DeviceIDManager getInstance() {
        return instance;
    }

    public synchronized String getDeviceId() {
        if (deviceId == null) {
            SharedPreferences sp = AndroidUtils.appCtx().getSharedPreferences("checkin_device", Context.MODE_PRIVATE);
            deviceId = sp.getString("device_id", null);
            if (deviceId == null) {
                deviceId = UUID.randomUUID().toString().replace("-", "");
                sp.edit().putString("device_id", deviceId).apply();
            }
        }
        return deviceId;
    }
}
