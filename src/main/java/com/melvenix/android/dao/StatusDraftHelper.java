package com.melvenix.android.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.dornemex.eas.eclite.ui.utils.AndroidUtils;

/**
 * 未发出的动态草稿（本机库 status_drafts.db）。
 */
public class StatusDraftHelper {

    private static final String TABLE = "StatusDraft";

    private static class Helper extends SQLiteOpenHelper {
        Helper(Context ctx) {
            super(ctx, "status_drafts.db", null, 1);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL("CREATE TABLE " + TABLE + " (id INTEGER PRIMARY KEY AUTOINCREMENT, content VARCHAR, createTime LONG)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }

    private static Helper helper;

    private static synchronized SQLiteDatabase db() {
        if (helper == null) {
            helper = new Helper(AndroidUtils.appCtx());
        }
        return helper.getWritableDatabase();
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
