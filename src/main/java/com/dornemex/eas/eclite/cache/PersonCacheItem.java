package com.dornemex.eas.eclite.cache;

import android.content.ContentValues;
import android.database.Cursor;

import com.dornemex.eas.eclite.commons.store.Store;
import com.dornemex.eas.eclite.commons.store.StoreManager;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.PersonDetail;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 本地库的表：人员
 */
public class PersonCacheItem extends Store {

    private static final long serialVersionUID = 1;
    public static final PersonCacheItem DUMY = new PersonCacheItem();

    @Override
    public String getCreateSQL() {
        return "CREATE TABLE PersonCacheItem (personId VARCHAR PRIMARY KEY NOT NULL, name VARCHAR, pinyin VARCHAR, defaultPhone VARCHAR, department VARCHAR, jobTitle VARCHAR, photoId VARCHAR, photoUrl VARCHAR, hasOpened INTEGER DEFAULT 0, status INTEGER DEFAULT 0, note VARCHAR, share INTEGER DEFAULT 1, subscribe INTEGER DEFAULT 0, canUnsubscribe INTEGER DEFAULT 0, reply INTEGER DEFAULT 0, state INTEGER DEFAULT 2, oid VARCHAR, manager INTEGER DEFAULT 0, partnerType INTEGER DEFAULT 0, visiable INTEGER DEFAULT 1, wbUserId VARCHAR, lastUseTime VARCHAR, menu VARCHAR, fold INTEGER DEFAULT 0)";
    }

    private static PersonDetail cursor2Person(Cursor c) {
        PersonDetail p = new PersonDetail();
        p.id = c.getString(c.getColumnIndex("personId"));
        p.name = c.getString(c.getColumnIndex("name"));
        p.pinyin = c.getString(c.getColumnIndex("pinyin"));
        p.defaultPhone = c.getString(c.getColumnIndex("defaultPhone"));
        p.department = c.getString(c.getColumnIndex("department"));
        p.jobTitle = c.getString(c.getColumnIndex("jobTitle"));
        p.photoId = c.getString(c.getColumnIndex("photoId"));
        p.photoUrl = c.getString(c.getColumnIndex("photoUrl"));
        p.hasOpened = c.getInt(c.getColumnIndex("hasOpened"));
        p.status = c.getInt(c.getColumnIndex("status"));
        p.note = c.getString(c.getColumnIndex("note"));
        p.share = c.getInt(c.getColumnIndex("share"));
        p.subscribe = c.getInt(c.getColumnIndex("subscribe"));
        p.canUnsubscribe = c.getInt(c.getColumnIndex("canUnsubscribe"));
        p.reply = c.getInt(c.getColumnIndex("reply"));
        p.fold = c.getInt(c.getColumnIndex("fold"));
        p.state = c.getInt(c.getColumnIndex("state"));
        p.oid = c.getString(c.getColumnIndex("oid"));
        p.manager = c.getInt(c.getColumnIndex("manager"));
        p.partnerType = c.getInt(c.getColumnIndex("partnerType"));
        p.wbUserId = c.getString(c.getColumnIndex("wbUserId"));
        p.lastUseTime = c.getString(c.getColumnIndex("lastUseTime"));
        p.menuStr = c.getString(c.getColumnIndex("menu"));
        return p;
    }

    /**
     * 本地库中的人员，没有时为null
     */
    public static PersonDetail getPersonDetail(String personId) {
        if (personId == null) {
            return null;
        }
        Cursor c = StoreManager.getInstance().getReadOnlyDb().rawQuery(
                "SELECT * FROM PersonCacheItem WHERE personId=?", new String[]{personId});
        try {
            return c.moveToFirst() ? cursor2Person(c) : null;
        } finally {
            c.close();
        }
    }

    /**
     * 本地库中可见的人员，按拼音排序
     */
    public static List<PersonDetail> getAllPersons() {
        List<PersonDetail> out = new ArrayList<PersonDetail>();
        Cursor c = StoreManager.getInstance().getReadOnlyDb().rawQuery(
                "SELECT * FROM PersonCacheItem WHERE visiable=? ORDER BY pinyin", new String[]{"1"});
        try {
            while (c.moveToNext()) {
                out.add(cursor2Person(c));
            }
        } finally {
            c.close();
        }
        return out;
    }

    public static void insertOrUpdate(PersonDetail p) {
        ContentValues v = new ContentValues();
        v.put("personId", p.id);
        v.put("name", p.name);
        v.put("pinyin", p.pinyin);
        v.put("defaultPhone", p.defaultPhone);
        v.put("department", p.department);
        v.put("jobTitle", p.jobTitle);
        v.put("photoId", p.photoId);
        v.put("photoUrl", p.photoUrl);
        v.put("hasOpened", p.hasOpened);
        v.put("status", p.status);
        v.put("note", p.note);
        v.put("share", p.share);
        v.put("subscribe", p.subscribe);
        v.put("canUnsubscribe", p.canUnsubscribe);
        v.put("reply", p.reply);
        v.put("fold", p.fold);
        v.put("state", p.state);
        v.put("oid", p.oid);
        v.put("manager", p.manager);
        v.put("partnerType", p.partnerType);
        v.put("wbUserId", p.wbUserId);
        v.put("lastUseTime", p.lastUseTime);
        v.put("menu", p.menuStr);
        StoreManager.getInstance().getDb().replace("PersonCacheItem", null, v);
    }

    public static void insertOrUpdate(List<PersonDetail> persons) {
        for (PersonDetail p : persons) {
            insertOrUpdate(p);
        }
    }

    /** As insertOrUpdate, for a list of persons typed as Object (search results). */
    public static void insertOrUpdate_(List<Object> persons) {
        for (Object p : persons) {
            insertOrUpdate((PersonDetail) p);
        }
    }

    /** 收藏状态（hasOpened 的第 2 位）变了；本地库中还没有该人员时存入 */
    public static void changeFavorite(PersonDetail p) {
        ContentValues v = new ContentValues();
        v.put("hasOpened", p.hasOpened);
        if (StoreManager.getInstance().getDb().update("PersonCacheItem", v, "personId=?", new String[]{p.id}) == 0) {
            insertOrUpdate(p);
        }
    }

    /** 本地库中已收藏的人员，按拼音排序 */
    public static List<PersonDetail> getFavoritePersons() {
        return query("SELECT * FROM PersonCacheItem WHERE visiable=? AND (hasOpened & 2)=2 ORDER BY pinyin", "1");
    }

    /** 本地库中曾通信（有最近使用时间）的人员，按拼音排序 */
    public static List<PersonDetail> getCommonPersons() {
        return query("SELECT * FROM PersonCacheItem WHERE visiable=? AND lastUseTime IS NOT NULL AND lastUseTime<>'' ORDER BY pinyin", "1");
    }

    private static List<PersonDetail> query(String sql, String... args) {
        List<PersonDetail> out = new ArrayList<PersonDetail>();
        Cursor c = StoreManager.getInstance().getReadOnlyDb().rawQuery(sql, args);
        try {
            while (c.moveToNext()) {
                out.add(cursor2Person(c));
            }
        } finally {
            c.close();
        }
        return out;
    }

    /** 公共号的订阅状态变了 */
    public static void changeSubscribe(PersonDetail p) {
        ContentValues v = new ContentValues();
        v.put("subscribe", p.subscribe);
        StoreManager.getInstance().getDb().update("PersonCacheItem", v, "personId=?", new String[]{p.id});
    }

    /** 单聊对象的最近使用时间取会话最后一条消息的时间 */
    public static void updatePersonlastUseTime(Group group, String personId) {
        String time = group.lastMsg != null ? group.lastMsg.sendTime : group.lastMsgSendTime;
        if (personId == null || time == null) {
            return;
        }
        ContentValues v = new ContentValues();
        v.put("lastUseTime", time);
        StoreManager.getInstance().getDb().update("PersonCacheItem", v, "personId=?", new String[]{personId});
    }

    /** 按微博用户id找人员，没有时为null */
    public static PersonDetail getPersonByWbUserId(String wbUserId) {
        if (wbUserId == null) {
            return null;
        }
        Cursor c = StoreManager.getInstance().getReadOnlyDb().rawQuery(
                "SELECT * FROM PersonCacheItem WHERE wbUserId=? LIMIT 1", new String[]{wbUserId});
        try {
            return c.moveToFirst() ? cursor2Person(c) : null;
        } finally {
            c.close();
        }
    }

    /** 人员的最近使用时间记为此刻（最近联系人按它排序） */
    public static void updateLastUseTimeById(String personId) {
        if (personId == null) {
            return;
        }
        ContentValues v = new ContentValues();
        v.put("lastUseTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA)
                .format(new Date()));
        StoreManager.getInstance().getDb().update("PersonCacheItem", v, "personId=?", new String[]{personId});
    }

    /** 本地库中有的这些人员，按所给的顺序 */
    public static List<PersonDetail> getPersonsByIds(List<String> personIds) {
        List<PersonDetail> persons = new ArrayList<PersonDetail>();
        if (personIds == null) {
            return persons;
        }
        for (String id : personIds) {
            PersonDetail p = getPersonDetail(id);
            if (p != null) {
                persons.add(p);
            }
        }
        return persons;
    }
}
