package com.zenleMex.checkin.dao;

import android.content.ContentValues;
import android.database.Cursor;

import com.dornemex.eas.eclite.cache.SignRemindNewCacheItem;
import com.dornemex.eas.eclite.commons.store.StoreManager;
import com.google.gson.Gson;
import com.zenleMex.checkin.domain.SignRemindNewInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 签到提醒（新版）在本地库的副本：表SignRemindNewCacheItem，每行为一条提醒的JSON，id为服务器给的id。
 * 提醒闹钟每分钟用query判断此刻是否要提醒。
 */
public class SignRemindNewHelper {

    private static final SignRemindNewHelper instance = new SignRemindNewHelper();
    private final Gson gson = new Gson();

    public static SignRemindNewHelper getInstance() {
        return instance;
    }

    private String table() {
        return SignRemindNewCacheItem.DUMY.getStoreName();
    }

    public void bulkInsert(SignRemindNewInfo info) {
        ContentValues v = new ContentValues();
        v.put("id", info.getId());
        v.put("content", gson.toJson(info));
        StoreManager.db().replace(table(), null, v);
    }

    public void bulkInsert(List<SignRemindNewInfo> list) {
        for (SignRemindNewInfo info : list) {
            bulkInsert(info);
        }
    }

    public void deleteSignRemindInfo(SignRemindNewInfo info) {
        StoreManager.db().delete(table(), "id = ?", new String[]{info.getId()});
    }

    public List<SignRemindNewInfo> queryAll() {
        List<SignRemindNewInfo> list = new ArrayList<SignRemindNewInfo>();
        Cursor c = StoreManager.db().query(table(), new String[]{"content"}, null, null, null, null, null);
        try {
            while (c.moveToNext()) {
                list.add(gson.fromJson(c.getString(0), SignRemindNewInfo.class));
            }
        } finally {
            c.close();
        }
        return list;
    }

    /**
     * 是否有一条提醒：开关为isRemind，时间为time（"HH:mm"），且重复的日子含dayOfWeek（Calendar.DAY_OF_WEEK）。
     */
    public boolean query(boolean isRemind, int dayOfWeek, String time) {
        for (SignRemindNewInfo info : queryAll()) {
            if (info.isRemind() == isRemind && time.equals(info.getRemindTime()) && info.isRemindOn(dayOfWeek)) {
                return true;
            }
        }
        return false;
    }
}
