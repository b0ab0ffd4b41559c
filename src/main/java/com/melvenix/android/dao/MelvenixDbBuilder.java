package com.melvenix.android.dao;

import com.dornemex.eas.eclite.commons.store.StoreManager;

import net.sqlcipher.database.SQLiteDatabase;

/**
 * 当前用户的本地库：与StoreManager打开的是同一个库（登录或切换企业后由initDB重新打开）。
 */
public class MelvenixDbBuilder {

    public static SQLiteDatabase getDBHelper() {
        return StoreManager.getInstance().getDb();
    }

    /**
     * 某个会话的数据所在的库（都在当前用户的库中）
     */
    public static SQLiteDatabase getCurrentDBByGroupId(String groupId, boolean ifWrite) {
        return ifWrite ? StoreManager.getInstance().getDb() : StoreManager.getInstance().getReadOnlyDb();
    }
}
