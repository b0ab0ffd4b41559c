package com.melvenix.android.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.melvenix.android.data.Category;
import com.melvenix.android.domain.TodoMessage;

/**
 * The work items of one category kept on the phone (local db work_items.db).
 */
public class WorkDataHelper {

    private static final String TABLE = "TodoMessage";

    private static class Helper extends SQLiteOpenHelper {
        Helper(Context ctx) {
            super(ctx, "work_items.db", null, 1);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL("CREATE TABLE " + TABLE + " (id VARCHAR, category VARCHAR, content VARCHAR, PRIMARY KEY (id, category))");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }

    private final Helper mHelper;
    private final Category mCategory;

    public WorkDataHelper(Context context, Category category) {
        mHelper = new Helper(context);
        mCategory = category;
    }

    public TodoMessage query(String id) {
        Cursor c = mHelper.getReadableDatabase().query(TABLE, new String[]{"content"}, "id = ? AND category = ?",
                new String[]{id, mCategory.name()}, null, null, null);
        try {
            if (!c.moveToFirst()) {
                return null;
            }
            TodoMessage m = new TodoMessage();
            m.id = id;
            m.setContent(c.getString(0));
            return m;
        } finally {
            c.close();
        }
    }

    public int update(TodoMessage message) {
        ContentValues v = new ContentValues();
        v.put("content", message.getContent());
        return mHelper.getWritableDatabase().update(TABLE, v, "id = ? AND category = ?",
                new String[]{message.id, mCategory.name()});
    }
}
