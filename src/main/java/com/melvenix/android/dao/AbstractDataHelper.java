package com.melvenix.android.dao;

import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.support.v4.content.CursorLoader;

import java.util.List;

/**
 * Base of the local tables the screens list: rows go through the program's content provider
 * (getContentUri), so that the cursor loaders of the lists see each change.
 */
public abstract class AbstractDataHelper<T> {

    private final Context mContext;

    public AbstractDataHelper(Context context) {
        mContext = context;
    }

    public Context getContext() {
        return mContext;
    }

    protected abstract Uri getContentUri();

    public abstract T query(String id);

    public abstract void bulkInsert(List<T> datas);

    public abstract int deleteAll();

    public abstract CursorLoader getCursorLoader();

    public abstract int update(T item);

    public abstract int deleteMore(int itemCount);

    public abstract int delelteItem(T item);

    public Uri insert(ContentValues values) {
        return mContext.getContentResolver().insert(getContentUri(), values);
    }

    public int bulkInsert(ContentValues[] values) {
        return mContext.getContentResolver().bulkInsert(getContentUri(), values);
    }

    public int update(ContentValues values, String where, String[] whereArgs) {
        return mContext.getContentResolver().update(getContentUri(), values, where, whereArgs);
    }

    public int delete(String where, String[] whereArgs) {
        return mContext.getContentResolver().delete(getContentUri(), where, whereArgs);
    }
}
