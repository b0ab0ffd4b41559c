package com.melvenix.android.dao;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.dornemex.eas.eclite.ui.utils.AndroidUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 本机只有一张表的小库（与登录人无关）：每个库文件只打开一次，新建时建表。
 */
class OneTableDb extends SQLiteOpenHelper {

    private static final Map<String, OneTableDb> OPENED = new HashMap<String, OneTableDb>();

    private final String createSql;

    private OneTableDb(String name, String createSql) {
        super(AndroidUtils.appCtx(), name, null, 1);
        this.createSql = createSql;
    }

    static synchronized SQLiteDatabase open(String name, String createSql) {
        OneTableDb db = OPENED.get(name);
        if (db == null) {
            db = new OneTableDb(name, createSql);
            OPENED.put(name, db);
        }
        return db.getWritableDatabase();
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(createSql);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
