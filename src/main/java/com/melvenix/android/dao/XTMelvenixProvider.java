package com.melvenix.android.dao;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.net.Uri;

import com.dornemex.eas.eclite.cache.GroupCacheItem;
import com.dornemex.eas.eclite.cache.PublicGroupCacheItem;
import com.dornemex.eas.eclite.commons.store.StoreManager;

import net.sqlcipher.database.SQLiteDatabase;

/**
 * The program's own provider of the session tables of the local store (the session list and the
 * public account sessions); every change is announced on the table's address.
 */
public class XTMelvenixProvider extends ContentProvider {

    public static final String AUTHORITY = "com.melvenix.client.xtprovider";

    public static final Uri XT_MESSAGE_CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/message");
    public static final Uri XT_PUBLIC_GROUP_CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/publicgroup");

    private static final int MESSAGE = 1;
    private static final int PUBLIC_GROUP = 2;
    private static final UriMatcher MATCHER = new UriMatcher(UriMatcher.NO_MATCH);

    static {
        MATCHER.addURI(AUTHORITY, "message", MESSAGE);
        MATCHER.addURI(AUTHORITY, "publicgroup", PUBLIC_GROUP);
    }

    private static String table(Uri uri) {
        switch (MATCHER.match(uri)) {
            case MESSAGE:
                return GroupCacheItem.DUMY.getStoreName();
            case PUBLIC_GROUP:
                return PublicGroupCacheItem.DUMY.getStoreName();
            default:
                throw new IllegalArgumentException("Unknown uri " + uri);
        }
    }

    private void changed(Uri uri) {
        getContext().getContentResolver().notifyChange(uri, null);
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        Cursor c = StoreManager.db().query(table(uri), projection, selection, selectionArgs, null, null, sortOrder);
        c.setNotificationUri(getContext().getContentResolver(), uri);
        return c;
    }

    @Override
    public String getType(Uri uri) {
        return "vnd.android.cursor.dir/vnd." + AUTHORITY + "." + table(uri);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        long id = StoreManager.db().insert(table(uri), null, values);
        changed(uri);
        return id < 0 ? null : Uri.withAppendedPath(uri, String.valueOf(id));
    }

    @Override
    public int bulkInsert(Uri uri, ContentValues[] values) {
        SQLiteDatabase db = StoreManager.db();
        String table = table(uri);
        int n = 0;
        db.beginTransaction();
        try {
            for (ContentValues v : values) {
                if (db.insert(table, null, v) >= 0) {
                    n++;
                }
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        changed(uri);
        return n;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        int n = StoreManager.db().update(table(uri), values, selection, selectionArgs);
        changed(uri);
        return n;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        int n = StoreManager.db().delete(table(uri), selection, selectionArgs);
        changed(uri);
        return n;
    }
}
