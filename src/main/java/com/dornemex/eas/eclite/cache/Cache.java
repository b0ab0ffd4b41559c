package com.dornemex.eas.eclite.cache;

import android.content.Context;
import android.content.SharedPreferences;

import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.ui.utils.AndroidUtils;
import com.dornemex.eas.eclite.ui.utils.DfineAction;
import com.melvenix.android.dao.XTMessageDataHelper;

/**
 * 本地缓存的入口：登录人与库版本等记在配置里，业务数据在StoreManager打开的库中。
 */
public class Cache {

    private static final String CACHE_SP = "EMP_CACHE";
    private static final String LAST_LOGIN_USER = "last_login_user_name";
    private static final String LAST_3G_NO = "last_3g_no";
    private static final String DB_VERSION = "cache_db_version";
    private static final String PERSON_INFO_UPDATE_TIME = "last_update_person_info_time";
    private static final String GROUP_LAST_FETCH_TIME = "group_last_fetch_time";
    private static final String ENABLE_PHOTO_RECEIVER = "enable_photo_receiver";

    private static SharedPreferences sp() {
        return AndroidUtils.appCtx().getSharedPreferences(CACHE_SP, Context.MODE_PRIVATE);
    }

    /** 与当前登录人相关的键 */
    private static String personKey(String key) {
        return key + "_" + DfineAction.currentPersonId;
    }

    public static String getLastLoginUserName() {
        return sp().getString(LAST_LOGIN_USER, "");
    }

    public static void cacheLastLoginUserName(String personId) {
        sp().edit().putString(LAST_LOGIN_USER, personId).commit();
    }

    public static String getLast3GNo() {
        return sp().getString(LAST_3G_NO, "");
    }

    public static void cacheLast3GNo(String cust3gNo) {
        sp().edit().putString(LAST_3G_NO, cust3gNo).commit();
    }

    public static void saveCacheDBVersion(int version) {
        sp().edit().putInt(DB_VERSION, version).commit();
    }

    public static int getCacheDBVersion() {
        return sp().getInt(DB_VERSION, 0);
    }

    public static String getLastUpdatePersonInfoUpdateTime() {
        return sp().getString(personKey(PERSON_INFO_UPDATE_TIME), "");
    }

    public static void saveLastUpdatePersonInfoUpdateTime(String time) {
        sp().edit().putString(personKey(PERSON_INFO_UPDATE_TIME), time).commit();
    }

    public static String getGroupLastFetchTime() {
        return getGroupLastFetchTime("");
    }

    /** 某个公共号（为空时为普通会话）的会话列表最后拉取时间 */
    public static String getGroupLastFetchTime(String publicId) {
        return sp().getString(personKey(GROUP_LAST_FETCH_TIME + publicId), "");
    }

    public static void saveGroupLastFetchTime(String updateTime) {
        saveGroupLastFetchTime("", updateTime);
    }

    public static void saveGroupLastFetchTime(String publicId, String updateTime) {
        sp().edit().putString(personKey(GROUP_LAST_FETCH_TIME + publicId), updateTime).commit();
    }

    public static boolean isEnablePhotoReceiver() {
        return sp().getBoolean(personKey(ENABLE_PHOTO_RECEIVER), true);
    }

    public static void saveEnablePhotoReceiver(boolean enable) {
        sp().edit().putBoolean(personKey(ENABLE_PHOTO_RECEIVER), enable).commit();
    }

    /** 本地库中的人员 */
    public static PersonDetail getPersonDetail(String personId) {
        return PersonCacheItem.getPersonDetail(personId);
    }

    /** 本地库中的会话（含最后一条消息与参与人） */
    public static Group loadGroup(String groupId) {
        return XTMessageDataHelper.loadGroup(groupId, null);
    }
}
