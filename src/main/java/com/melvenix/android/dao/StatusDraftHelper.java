package com.melvenix.android.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

/**
 * 未发出的动态草稿（本机库 status_drafts.db）。
 */
public class StatusDraftHelper {

    private static final String TABLE = "StatusDraft";

    private static SQLiteDatabase db() {
        return OneTableDb.open("status_drafts.db",
                "CREATE TABLE " + TABLE + " (id INTEGER PRIMARY KEY AUTOINCREMENT, content VARCHAR, createTime LONG)");
    }

    /** 草稿的条数 */
    public int queryCount() {
        Cursor c = db().rawQuery("SELECT COUNT(*) FROM " + TABLE, new String[0]);
        try {
            return c.moveToFirst() ? c.getInt(0) : 0;
        } finally {
            c.close();
        }
    }
}
