package com.lanretia.sandbox.util;

import android.content.Context;
import android.text.TextUtils;

import com.lanretia.sandbox.EMMInternalUtil;
import com.lanretia.sandbox.container.SharedPreFile;
import org.json.JSONObject;

/**
 * Last login and logout times of third-party apps, kept per app code in the
 * "third_app_operate_time" container (keys: appCode + "_login", appCode + "_logout").
 */
public class EMMThirdAppOperateDataUtil {

    private static final String CONTAINER_NAME = "third_app_operate_time";
    private static final String LOGIN_SUFFIX = "_login";
    private static final String LOGOUT_SUFFIX = "_logout";

    /** The login and logout time of one app use. */
    public static class ThirdAppOperateTime {
        public String loginTime;
        public String logoutTime;
    }

    /** The stored times of the app, or null when none is stored. */
    public static ThirdAppOperateTime getTimeByAppCode(Context context, String appCode) {
        SharedPreFile file = EMMInternalUtil.getShareFileContainer(context, CONTAINER_NAME);
        if (file == null || appCode == null) {
            return null;
        }
        String login = file.getString(appCode + LOGIN_SUFFIX, "");
        String logout = file.getString(appCode + LOGOUT_SUFFIX, "");
        if (TextUtils.isEmpty(login) && TextUtils.isEmpty(logout)) {
            return null;
        }
        ThirdAppOperateTime time = new ThirdAppOperateTime();
        time.loginTime = login;
        time.logoutTime = logout;
        return time;
    }

    /** Whether a use of the app is stored that has not been reported yet. */
    public static boolean isHasLastOperateTime(Context context, String appCode) {
        return getTimeByAppCode(context, appCode) != null;
    }

    /** Stores when the app was entered. */
    public static void onSaveAppLoginTime(Context context, String appCode, long time) {
        SharedPreFile file = EMMInternalUtil.getShareFileContainer(context, CONTAINER_NAME);
        if (file != null && appCode != null) {
            file.edit().putString(appCode + LOGIN_SUFFIX, String.valueOf(time));
        }
    }

    /** Stores when the app was left. */
    public static void onSaveAppLogoutTime(Context context, String appCode, long time) {
        SharedPreFile file = EMMInternalUtil.getShareFileContainer(context, CONTAINER_NAME);
        if (file != null && appCode != null) {
            file.edit().putString(appCode + LOGOUT_SUFFIX, String.valueOf(time));
        }
    }

    /** Forgets the app's stored times once they are reported. */
    public static void onCleanThirdAppOperateTime(Context context, String appCode) {
        SharedPreFile file = EMMInternalUtil.getShareFileContainer(context, CONTAINER_NAME);
        if (file != null && appCode != null) {
            file.edit().putString(appCode + LOGIN_SUFFIX, "");
            file.edit().putString(appCode + LOGOUT_SUFFIX, "");
        }
    }

    /**
     * Appends one file operation of the audit as JSON: its name, size and operation type (1 delete,
     * 2 download), followed by a comma when more entries follow.
     */
    public static void attachment2JsonStr(StringBuffer buffer, String fileName, String fileSize, String operateType,
                                          boolean hasNext) {
        buffer.append("{\"strfilename\":").append(JSONObject.quote(fileName))
                .append(",\"strfilesize\":").append(JSONObject.quote(fileSize))
                .append(",\"ioperatetype\":").append(JSONObject.quote(operateType)).append("}");
        if (hasNext) {
            buffer.append(",");
        }
    }
}
