package com.zenleMex.checkin.util;

import android.content.Context;
import android.os.Build;

import org.apache.commons.codec.digest.DigestUtils;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Checks of the device and the installed program.
 */
public class DeviceUtil {

    /** Whether the installed apk has the MD5 the server names (it was not altered). */
    public static boolean apkVerifyWithMD5(Context context, String md5) throws IOException {
        try (InputStream in = new FileInputStream(context.getPackageCodePath())) {
            return DigestUtils.md5Hex(in).equalsIgnoreCase(md5);
        }
    }

    /** 签到时报给服务器的设备说明：厂商、型号和系统版本 */
    public static String getDeviceInfo() {
        return Build.MANUFACTURER + " " + Build.MODEL + " Android " + Build.VERSION.RELEASE;
    }
}
