/*
 * Keeps a single "first device-information upload" flag in the sandbox preference container named
 * mdm_device_information. Each method opens that container again, logs and swallows any exception,
 * and returns false when the container is null or an error occurs.
 */
package com.lanretia.auth.util;

import android.content.Context;

import com.lanretia.log.DebugLogger;
import com.lanretia.log.EMMLogLevel;
import com.lanretia.sandbox.EMMInternalUtil;
import com.lanretia.sandbox.container.SharedPreFile;

public class AuthInfoUtils {

    public static final String DEVICE_INFORMATION_FIRST_UPLOAD_KEY = "DeviceManagerDeviceFirstUploadKey";

    public static boolean isFirstUploadDeviceInformation(Context context) {
        try {
            SharedPreFile preferences = EMMInternalUtil.getShareFileContainer(context, "mdm_device_information");
            if (preferences != null) {
                // An absent key counts as a first upload, so a container that has never been
                // written reads true.
                return preferences.getBoolean(DEVICE_INFORMATION_FIRST_UPLOAD_KEY, true);
            }
        } catch (Exception e) {
            DebugLogger.log(EMMLogLevel.ERROR, "isFirstUploadDeviceInformation", e);
        }
        return false;
    }

    public static boolean setFirstUploadDeviceInformation(Context context, boolean isFirstUploadDeviceInformation) {
        try {
            SharedPreFile preferences = EMMInternalUtil.getShareFileContainer(context, "mdm_device_information");
            if (preferences != null) {
                // Passes on whatever putBoolean reports instead of a fixed true.
                return preferences.edit().putBoolean(DEVICE_INFORMATION_FIRST_UPLOAD_KEY, isFirstUploadDeviceInformation);
            }
        } catch (Exception e) {
            DebugLogger.log(EMMLogLevel.ERROR, "setFirstUploadDeviceInformation", e);
        }
        return false;
    }

    public static boolean clearDeviceInformation(Context context) {
        try {
            SharedPreFile preferences = EMMInternalUtil.getShareFileContainer(context, "mdm_device_information");
            if (preferences != null) {
                // Resets the flag to its default of true, so the next
                // isFirstUploadDeviceInformation reads true; the putBoolean result is ignored and
                // true is returned whenever the container exists.
                preferences.edit().putBoolean(DEVICE_INFORMATION_FIRST_UPLOAD_KEY, true);
                return true;
            }
        } catch (Exception e) {
            DebugLogger.log(EMMLogLevel.ERROR, "clearDeviceInformation", e);
        }
        return false;
    }

}
