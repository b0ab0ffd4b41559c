package com.zenleMex.checkin.dao;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.dornemex.eas.eclite.ui.utils.AndroidUtils;

/**
 * 签到的本地库：签到记录、离线签到请求、旧版（只存本机）的签到提醒。
 * 每行存对象的JSON，另有查询用的列。
 */
class CheckinDbHelper extends SQLiteOpenHelper {

    static final String TABLE_SIGN = "sign";
    static final String TABLE_SIGN_OFFLINE = "sign_offline";
    static final String TABLE_SIGN_REMINDER = "sign_reminder";

    private static CheckinDbHelper instance;

    private CheckinDbHelper() {
        super(AndroidUtils.appCtx(), "checkin.db", null, 1);
    }

    static synchronized SQLiteDatabase db() {
        if (instance == null) {
            instance = new CheckinDbHelper();
        }
        return instance.getWritableDatabase();
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + TABLE_SIGN + " (id VARCHAR PRIMARY KEY NOT NULL, network VARCHAR, datetime LONG, content VARCHAR)");
        db.execSQL("CREATE TABLE " + TABLE_SIGN_OFFLINE + " (id VARCHAR PRIMARY KEY NOT NULL, network VARCHAR, datetime LONG, content VARCHAR)");
        db.execSQL("CREATE TABLE " + TABLE_SIGN_REMINDER + " (id INTEGER PRIMARY KEY AUTOINCREMENT, network VARCHAR, remindTime VARCHAR, isRemind INTEGER, weekDays INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
