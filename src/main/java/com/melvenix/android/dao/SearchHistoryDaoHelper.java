package com.melvenix.android.dao;

import android.content.ContentValues;
import android.database.Cursor;
import net.sqlcipher.database.SQLiteDatabase;

import com.dornemex.eas.eclite.commons.store.StoreManager;
import com.melvenix.android.domain.SearchHistory;

import java.util.ArrayList;
import java.util.List;

/**
 * The words searched before (in the user's store), the latest first.
 */
public class SearchHistoryDaoHelper {

    private static final String TABLE = "SearchHistory";

    private SQLiteDatabase db() {
        SQLiteDatabase db = StoreManager.getInstance().getDb();
        db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE
                + " (keyWord VARCHAR PRIMARY KEY NOT NULL, searchTime INTEGER)");
        return db;
    }

    /** Records a search of the word (again: it moves to the front). */
    public void insertOrUpdate(String keyWord) {
        ContentValues v = new ContentValues();
        v.put("keyWord", keyWord);
        v.put("searchTime", System.currentTimeMillis());
        db().replace(TABLE, null, v);
    }

    /** At most limit words, the latest first. */
    public List<SearchHistory> queryListByLimit(int limit) {
        List<SearchHistory> list = new ArrayList<SearchHistory>();
        Cursor c = db().rawQuery("SELECT keyWord, searchTime FROM " + TABLE + " ORDER BY searchTime DESC LIMIT ?",
                new String[]{String.valueOf(limit)});
        try {
            while (c.moveToNext()) {
                SearchHistory h = new SearchHistory();
                h.keyWord = c.getString(0);
                h.searchTime = c.getLong(1);
                list.add(h);
            }
        } finally {
            c.close();
        }
        return list;
    }
}
