package com.zenleMex.checkin.presfs;

import android.content.Context;
import android.content.SharedPreferences;

import com.dornemex.eas.eclite.ui.utils.AndroidUtils;

/**
 * 与团队（企业）相关的偏好：每个企业一份，登录后按企业号初始化。
 */
public class TeamPrefs {

    private static SharedPreferences sp;

    public static void init(String eid) {
        sp = AndroidUtils.appCtx().getSharedPreferences("team_prefs_" + eid, Context.MODE_PRIVATE);
    }

    private static SharedPreferences sp() {
        if (sp == null) {
            init("");
        }
        return sp;
    }

    /** 团队的一项开关设置（如CAN_FEEDBACK_SIGN_EXC），没有时为false */
    public static boolean getBooleanTeamParam(String key) {
        return getBooleanTeamParam(key, false);
    }

    public static boolean getBooleanTeamParam(String key, boolean defValue) {
        return sp().getBoolean(key, defValue);
    }

    public static void setBooleanTeamParam(String key, boolean value) {
        sp().edit().putBoolean(key, value).apply();
    }

    /** 本机最近一次签到成功的时间（毫秒） */
    public static long getLastCheckinTimeInLocal() {
        return sp().getLong("last_checkin_time", 0);
    }

    public static void setLastCheckinTimeInLocal(long time) {
        sp().edit().putLong("last_checkin_time", time).apply();
    }
}
