package com.zenleMex.checkin.dao;

import android.content.ContentValues;
import android.database.Cursor;

import com.google.gson.Gson;
import com.zenleMex.checkin.domain.Sign;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 本机的签到记录（正常签到和离线保存的签到），按签到时间排序。
 */
public class SignDaoHelper {

    private final String network;
    private final Gson gson = new Gson();

    public SignDaoHelper(String network) {
        this.network = network == null ? "" : network;
    }

    /** 按id插入或替换 */
    public void insert(Sign sign) {
        ContentValues v = new ContentValues();
        v.put("id", sign.id);
        v.put("network", network);
        v.put("datetime", sign.datetime);
        v.put("content", gson.toJson(sign));
        CheckinDbHelper.db().replace(CheckinDbHelper.TABLE_SIGN, null, v);
    }

    public void deleteSign(String id) {
        CheckinDbHelper.db().delete(CheckinDbHelper.TABLE_SIGN, "id = ? AND network = ?", new String[]{id, network});
    }

    /** 今天（本机时区）的签到，最新的在前 */
    public List<Sign> queryToday() {
        Calendar c = Calendar.getInstance();
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        long start = c.getTimeInMillis();
        c.add(Calendar.DAY_OF_MONTH, 1);
        return query("network = ? AND datetime >= ? AND datetime < ?",
                new String[]{network, String.valueOf(start), String.valueOf(c.getTimeInMillis())});
    }

    private List<Sign> query(String where, String[] args) {
        List<Sign> list = new ArrayList<Sign>();
        Cursor cursor = CheckinDbHelper.db().query(CheckinDbHelper.TABLE_SIGN, new String[]{"content"}, where, args,
                null, null, "datetime DESC");
        try {
            while (cursor.moveToNext()) {
                list.add(gson.fromJson(cursor.getString(0), Sign.class));
            }
        } finally {
            cursor.close();
        }
        return list;
    }
}
