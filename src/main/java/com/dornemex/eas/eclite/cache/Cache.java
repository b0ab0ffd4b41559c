package com.dornemex.eas.eclite.cache;

import android.content.Context;
import android.content.SharedPreferences;

import com.dornemex.eas.eclite.commons.store.StoreManager;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.model.RecMessageItem;
import com.dornemex.eas.eclite.ui.utils.AndroidUtils;
import com.dornemex.eas.eclite.ui.utils.DfineAction;
import com.melvenix.android.dao.XTMessageDataHelper;
import com.melvenix.android.data.TaskCategory;

import android.content.ContentValues;
import android.database.Cursor;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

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

    /** 本地库中的人员改了（姓名、部门、头像） */
    public static void updatePersonCache(PersonDetail person) {
        PersonCacheItem.insertOrUpdate(person);
    }

    /** 本地库中的全部人员（通讯录、选人的字母索引用） */
    public static List<PersonDetail> getAllPersonList(String from) {
        return PersonCacheItem.getAllPersons();
    }

    /** 通讯录页的同事：本地库中曾通信的人员 */
    public static List<PersonDetail> getCommonNewPerson() {
        return PersonCacheItem.getCommonPersons();
    }

    /** 通讯录页的收藏人员 */
    public static List<PersonDetail> getFavoriteNewPerson() {
        return PersonCacheItem.getFavoritePersons();
    }

    /** 本地库中的会话（含最后一条消息与参与人） */
    public static Group loadGroup(String groupId) {
        return XTMessageDataHelper.loadGroup(groupId, null);
    }

    /** 会话在本地库中的全部消息，按发送时间先后 */
    public static List<RecMessageItem> queryAllMsg(String groupId) {
        return MsgCacheItem.queryAllMsg(groupId);
    }

    /** 会话在本地库中内容含关键字的消息，新的在前 */
    public static List<RecMessageItem> queryMsgByContentKey(String key, String groupId) {
        return MsgCacheItem.queryMsgByContentKey(key, groupId);
    }

    /** 按微博用户id找本地库中的人员 */
    public static PersonDetail getPersonByWbUserId(String wbUserId) {
        return PersonCacheItem.getPersonByWbUserId(wbUserId);
    }

    /** 与该人员的单聊会话（groupType为1）的id，没有时为null */
    public static String getSingleGroupid(String personId) {
        if (personId == null) {
            return null;
        }
        Cursor c = StoreManager.getInstance().getReadOnlyDb().rawQuery(
                "SELECT g.groupId FROM GroupCacheItem g JOIN ParticipantCacheItem p ON p.groupId = g.groupId"
                        + " WHERE g.groupType = 1 AND p.personId = ? LIMIT 1", new String[]{personId});
        try {
            return c.moveToFirst() ? c.getString(0) : null;
        } finally {
            c.close();
        }
    }

    /** 记下会话的未读数；给了最后一条消息的id、时间时一并记下 */
    public static void updateGroupUnreadCount(String groupId, int unreadCount, String lastMsgId, String lastMsgSendTime) {
        ContentValues v = new ContentValues();
        v.put("unreadCount", unreadCount);
        if (lastMsgId != null) {
            v.put("lastMsgId", lastMsgId);
        }
        if (lastMsgSendTime != null) {
            v.put("lastMsgSendTime", lastMsgSendTime);
        }
        StoreManager.getInstance().getDb().update("GroupCacheItem", v, "groupId=?", new String[]{groupId});
    }

    /** 待办会话本地的消息：按分类，新的在前 */
    public static List<RecMessageItem> loadTodoMsgFromCache(String groupId, TaskCategory taskCategory, String limit) {
        return TodoMsgStatusCacheItem.loadMsgFromCache(groupId, taskCategory, limit, "desc");
    }

    /** 把会话存入本地库（有则更新） */
    public static void cacheGroup(Group group) {
        new XTMessageDataHelper(AndroidUtils.appCtx()).bulkUpdate(new ArrayList<Group>(Collections.singletonList(group)), false);
    }

    /** 以该人员（如公众号）为参与人的会话，没有时为null */
    public static Group loadParticipantGroup(String personId) {
        if (personId == null) {
            return null;
        }
        Cursor c = StoreManager.getInstance().getReadOnlyDb().rawQuery(
                "SELECT groupId FROM ParticipantCacheItem WHERE personId = ? LIMIT 1", new String[]{personId});
        try {
            return c.moveToFirst() ? loadGroup(c.getString(0)) : null;
        } finally {
            c.close();
        }
    }
}
