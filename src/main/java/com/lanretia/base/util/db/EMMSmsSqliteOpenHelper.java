package com.lanretia.base.util.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The SMS record database: tables made and upgraded by EMMORMOpenHelper.
 */
public class EMMSmsSqliteOpenHelper extends SQLiteOpenHelper {
    private static final String DB_NAME = "emm_sms.db";
    private static final int DB_VERSION = 1;

    public EMMSmsSqliteOpenHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        EMMORMOpenHelper.createTables(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        EMMORMOpenHelper.upgradeTables(db, EMMSmsTableOpenHelper.getTableNames());
    }
}
