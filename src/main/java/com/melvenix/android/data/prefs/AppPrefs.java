package com.melvenix.android.data.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import com.melvenix.android.util.AndroidUtils;

/**
 * Settings of the program that do not depend on the logged-in user.
 */
public class AppPrefs {

    private static final String NAME = "melvenix_app";

    static SharedPreferences sp(String name) {
        return AndroidUtils.appCtx().getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    private static SharedPreferences sp() {
        return sp(NAME);
    }

    private static boolean getBool(String key, boolean def) {
        return sp().getBoolean(key, def);
    }

    private static void putBool(String key, boolean value) {
        sp().edit().putBoolean(key, value).apply();
    }

    private static String getStr(String key) {
        return sp().getString(key, "");
    }

    private static void putStr(String key, String value) {
        sp().edit().putString(key, value).apply();
    }

    private static int getInt(String key, int def) {
        return sp().getInt(key, def);
    }

    private static void putInt(String key, int value) {
        sp().edit().putInt(key, value).apply();
    }

    // login and start
    public static boolean isIs_login() { return getBool("is_login", false); }
    public static void setIs_login(boolean v) { putBool("is_login", v); }
    public static boolean getHasClearUpdateUserInfos() { return getBool("has_clear_update_user_infos", false); }
    public static void setHasClearUpdateUserInfos() { putBool("has_clear_update_user_infos", true); }
    public static boolean getUpdateTo30() { return getBool("update_to_30", false); }
    public static void updated30() { putBool("update_to_30", true); }
    public static boolean getIfUpTo30Success() { return getBool("up_to_30_success", false); }
    public static void setIfUpTo30Success() { putBool("up_to_30_success", true); }
    public static void setIfUpTo30Failed() { putBool("up_to_30_success", false); }
    public static boolean isCheck_shortCut() { return getBool("check_shortcut", false); }
    public static void setCheck_shortCut(boolean v) { putBool("check_shortcut", v); }
    public static void setAdded_sign_shortCut(boolean v) { putBool("added_sign_shortcut", v); }
    /** The version code of the last start, for ActivityUtils.is_new_or_big_update. */
    public static int getLastVersionCode() { return getInt("last_version_code", 0); }
    public static void setLastVersionCode(int v) { putInt("last_version_code", v); }

    // gesture lock
    public static boolean islock() { return getBool("is_lock", false); }
    public static boolean islockinduration() { return getBool("is_lock_in_duration", false); }
    public static void setIslockinduration(boolean v) { putBool("is_lock_in_duration", v); }
    public static boolean isSwitchcompany() { return getBool("is_switch_company", false); }
    public static void setisSwitchcompany(boolean v) { putBool("is_switch_company", v); }
    public static boolean getIsopenGesturePassword() { return getBool("is_open_gesture_password", false); }

    // version check
    public static String getComment_url() { return getStr("comment_url"); }
    public static void setComment_url(String v) { putStr("comment_url", v); }
    public static String getNew_version_code() { return getStr("new_version_code"); }
    public static void setNew_version_code(String v) { putStr("new_version_code", v); }
    public static String getNew_version_url() { return getStr("new_version_url"); }
    public static void setNew_version_url(String v) { putStr("new_version_url", v); }
    public static String getNew_version_desc() { return getStr("new_version_desc"); }
    public static void setNew_version_desc(String v) { putStr("new_version_desc", v); }
    public static String getNewVersion_name() { return getStr("new_version_name"); }
    public static void setNewVersion_name(String v) { putStr("new_version_name", v); }
    public static boolean getHas_new_level() { return getBool("has_new_level", false); }
    public static void setHas_new_level(boolean v) { putBool("has_new_level", v); }

    // messages
    public static int getWebSocketMode() { return getInt("web_socket_mode", 0); }
    public static void setWebSocketMode(int v) { putInt("web_socket_mode", v); }
    public static void setMsgUnreadCount(long v) { sp().edit().putLong("msg_unread_count", v).apply(); }
    public static long getDiffTimeFromServer() { return sp().getLong("diff_time_from_server", 0); }
    public static boolean getIsShowMsgTodoTips() { return getBool("is_show_msg_todo_tips", false); }
    public static void setIsShowMsgTodoTips(boolean v) { putBool("is_show_msg_todo_tips", v); }
    public static void setTodoFilter(String v) { putStr("todo_filter", v); }

    // features shown as new
    public static boolean isNewFeature(String feature) { return getBool("new_feature_" + feature, true); }
    public static void useNewFeature(String feature) { putBool("new_feature_" + feature, false); }
    public static boolean getIsFeatureFragmentSettingNew() { return getBool("is_feature_setting_new", true); }
    public static void setIsFeatureFragmentSettingNew(boolean v) { putBool("is_feature_setting_new", v); }
    public static void setIsDrawerSettingNew(boolean v) { putBool("is_drawer_setting_new", v); }
    public static boolean getIsSignRightBtnNew() { return getBool("is_sign_right_btn_new", true); }
    public static void setIsSignRightBtnNew(boolean v) { putBool("is_sign_right_btn_new", v); }
    public static boolean getEnabledV9InitAnim() { return getBool("enabled_v9_init_anim", false); }
    public static void setIsMyFileSaved(boolean v) { putBool("is_my_file_saved", v); }
    public static boolean getHaveOpenHuaweiPermissionBanner() { return getBool("huawei_permission_banner", true); }
    public static void setHaveOpenHuaweiPermissionBannerClose() { putBool("huawei_permission_banner", false); }

    // sign-in (check-in)
    public static int getIs_sign_pic_share(String network) { return getInt("is_sign_pic_share_" + network, 0); }
    public static void setIs_sign_pic_share(String network, int v) { putInt("is_sign_pic_share_" + network, v); }
    public static void setNeedShowSignTips(boolean v) { putBool("need_show_sign_tips", v); }
    public static void setNeedShowSignGroupTips(boolean v) { putBool("need_show_sign_group_tips", v); }

    // org tree and water marks
    /** The org tree from the server level by level (the local tree shows no sub-departments), unless set off. */
    public static boolean getIsNetworkOrgTreeInfo() { return getBool("is_network_org_tree_info", true); }
    public static boolean getNavOrgWaterMarkVis() { return getBool("nav_org_water_mark_vis", false); }
    public static boolean getWebViewWaterMarkVis() { return getBool("web_view_water_mark_vis", false); }

    // light apps
    public static boolean getNeedUnzip(String appId) { return getBool("need_unzip_" + appId, true); }
    public static void setNeedUnzip(boolean v, String appId) { putBool("need_unzip_" + appId, v); }

    // invites and sharing
    public static void setIsLinkInvitesWX(boolean v) { putBool("is_link_invites_wx", v); }
    public static void setIsFaceInvitesWX(boolean v) { putBool("is_face_invites_wx", v); }
    public static void setWXShareSucc(String v) { putStr("wx_share_succ", v); }

    // voice meeting
    public static void setShowAgoraHost(boolean v) { putBool("show_agora_host", v); }
    public static int getAgoraHostTip() { return getInt("agora_host_tip", 0); }
    public static void setAgoraHostTip(int v) { putInt("agora_host_tip", v); }
}
