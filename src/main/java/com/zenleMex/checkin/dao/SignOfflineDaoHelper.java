package com.zenleMex.checkin.dao;

import android.content.ContentValues;
import android.database.Cursor;

import com.google.gson.Gson;
import com.melvenix.android.domain.DataSignInfoOffLine;

import java.util.ArrayList;
import java.util.List;

/**
 * 离线保存的签到请求，按签到时间先后重发。
 */
public class SignOfflineDaoHelper {

    private final String network;
    private final Gson gson = new Gson();

    public SignOfflineDaoHelper(String network) {
        this.network = network == null ? "" : network;
    }

    public void insert(DataSignInfoOffLine info) {
        ContentValues v = new ContentValues();
        v.put("id", info.id);
        v.put("network", network);
        v.put("datetime", info.getClockInTime());
        v.put("content", gson.toJson(info));
        CheckinDbHelper.db().replace(CheckinDbHelper.TABLE_SIGN_OFFLINE, null, v);
    }

    public DataSignInfoOffLine query(String id) {
        List<DataSignInfoOffLine> list = query("id = ? AND network = ?", new String[]{id, network});
        return list.isEmpty() ? null : list.get(0);
    }

    /** 全部离线请求，先签到的在前 */
    public List<DataSignInfoOffLine> queryAll() {
        return query("network = ?", new String[]{network});
    }

    public void deleteSign(String id) {
        CheckinDbHelper.db().delete(CheckinDbHelper.TABLE_SIGN_OFFLINE, "id = ? AND network = ?", new String[]{id, network});
    }

    private List<DataSignInfoOffLine> query(String where, String[] args) {
        List<DataSignInfoOffLine> list = new ArrayList<DataSignInfoOffLine>();
        Cursor cursor = CheckinDbHelper.db().query(CheckinDbHelper.TABLE_SIGN_OFFLINE, new String[]{"content"}, where,
                args, null, null, "datetime ASC");
        try {
            while (cursor.moveToNext()) {
                list.add(gson.fromJson(cursor.getString(0), DataSignInfoOffLine.class));
            }
        } finally {
            cursor.close();
        }
        return list;
    }
}
