package com.dornemex.eas.eclite.commons.store;

import net.sqlcipher.database.SQLiteDatabase;

import java.io.Serializable;

/**
 * 本地库中的一张表。表名即类名（getCreateSQL中CREATE TABLE的名字），每个子类的DUMY实例
 * 登记到StoreManager，由它建表和升级。
 */
public abstract class Store implements Serializable {

    private static final long serialVersionUID = 1L;

    public abstract String getCreateSQL();

    public String getStoreName() {
        return getClass().getSimpleName();
    }

    /**
     * 建表
     */
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(getCreateSQL());
    }

    /**
     * 版本升级：缓存表重建
     */
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS " + getStoreName());
        onCreate(db);
    }
}
