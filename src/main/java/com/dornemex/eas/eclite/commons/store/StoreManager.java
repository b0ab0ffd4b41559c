package com.dornemex.eas.eclite.commons.store;

import android.database.Cursor;

import com.dornemex.eas.eclite.ui.utils.AndroidUtils;
import com.dornemex.eas.eclite.ui.utils.LogUtil;

import net.sqlcipher.database.SQLiteDatabase;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 本地库管理。先设置库名、版本并登记各表（regStores），getInstance时打开（SQLCipher加密）库：
 * 新库建全部表；版本低于设置的版本时各表升级；版本相同时补建缺少的表。reset关闭当前库，
 * 下次getInstance按当时的库名重新打开。
 */
public class StoreManager {

    private static final String TAG = "StoreManager";

    private static String dbName;
    private static int dbVersion = 1;
    private static final List<Store> stores = new ArrayList<Store>();
    private static StoreManager instance;

    private final SQLiteDatabase db;

    public static void dbName(String name) {
        dbName = name;
    }

    public static void dbVersion(int version) {
        dbVersion = version;
    }

    public static synchronized void regStores(Store... items) {
        for (Store s : items) {
            if (!stores.contains(s)) {
                stores.add(s);
            }
        }
    }

    /**
     * 清除已登记的表
     */
    public static synchronized void clear() {
        stores.clear();
    }

    /**
     * 关闭当前库
     */
    public static synchronized void reset() {
        if (instance != null) {
            try {
                instance.db.close();
            } catch (Exception e) {
                LogUtil.w(TAG, "close db: " + e);
            }
            instance = null;
        }
    }

    public static synchronized StoreManager getInstance() {
        if (instance == null) {
            instance = new StoreManager();
        }
        return instance;
    }

    public static SQLiteDatabase db() {
        return getInstance().getDb();
    }

    private StoreManager() {
        File file = AndroidUtils.appCtx().getDatabasePath(dbName);
        db = SQLiteDatabase.openOrCreateDatabase(file, AndroidUtils.System.genDeviceID(), null);
        int old = db.getVersion();
        db.beginTransaction();
        try {
            for (Store s : stores) {
                if (old == 0 || !hasTable(s.getStoreName())) {
                    s.onCreate(db);
                } else if (old < dbVersion) {
                    s.onUpgrade(db, old, dbVersion);
                }
            }
            db.setVersion(dbVersion);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    private boolean hasTable(String table) {
        Cursor c = db.rawQuery("SELECT name FROM sqlite_master WHERE type='table' AND name=?", new String[]{table});
        try {
            return c.moveToFirst();
        } finally {
            c.close();
        }
    }

    public SQLiteDatabase getDb() {
        return db;
    }

    public SQLiteDatabase getReadOnlyDb() {
        return db;
    }
}
