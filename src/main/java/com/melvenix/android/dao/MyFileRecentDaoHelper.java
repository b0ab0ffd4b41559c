package com.melvenix.android.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.melvenix.android.domain.KdDocInfos;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的文件中最近的文件（本机库 myfile_recent.db），按文件类别（recent……）存放，供没有网络时先显示。
 * owner 区分存放的人（空串为当前用户）。
 */
public class MyFileRecentDaoHelper {

    private static final String TABLE = "MyFileRecent";

    private final String owner;

    public MyFileRecentDaoHelper(String owner) {
        this.owner = owner == null ? "" : owner;
    }

    private static SQLiteDatabase db() {
        return OneTableDb.open("myfile_recent.db", "CREATE TABLE " + TABLE + " (owner VARCHAR NOT NULL, fileType VARCHAR NOT NULL, fileId VARCHAR NOT NULL,"
                + " fileName VARCHAR, fileExt VARCHAR, length LONG, time VARCHAR, ownerName VARCHAR, encrypted INTEGER,"
                + " PRIMARY KEY (owner, fileType, fileId))");
    }

    /** 以给出的文件替换该类别下存着的文件 */
    public void saveKdFileInfos(List<KdDocInfos> files, String fileType) {
        SQLiteDatabase db = db();
        db.beginTransaction();
        try {
            db.delete(TABLE, "owner=? AND fileType=?", new String[]{owner, fileType});
            for (KdDocInfos f : files) {
                ContentValues v = new ContentValues();
                v.put("owner", owner);
                v.put("fileType", fileType);
                v.put("fileId", f.fileID);
                v.put("fileName", f.fileName);
                v.put("fileExt", f.fileExt);
                v.put("length", f.length);
                v.put("time", f.time);
                v.put("ownerName", f.ownerName);
                v.put("encrypted", f.encrypted ? 1 : 0);
                db.replace(TABLE, null, v);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /** 存着的全部文件，新的在前 */
    public List<KdDocInfos> queryAll() {
        List<KdDocInfos> out = new ArrayList<KdDocInfos>();
        Cursor c = db().rawQuery("SELECT * FROM " + TABLE + " WHERE owner=? ORDER BY CAST(time AS INTEGER) DESC",
                new String[]{owner});
        try {
            while (c.moveToNext()) {
                KdDocInfos f = new KdDocInfos();
                f.fileID = c.getString(c.getColumnIndex("fileId"));
                f.fileName = c.getString(c.getColumnIndex("fileName"));
                f.fileExt = c.getString(c.getColumnIndex("fileExt"));
                f.length = c.getLong(c.getColumnIndex("length"));
                f.time = c.getString(c.getColumnIndex("time"));
                f.ownerName = c.getString(c.getColumnIndex("ownerName"));
                f.encrypted = c.getInt(c.getColumnIndex("encrypted")) == 1;
                out.add(f);
            }
        } finally {
            c.close();
        }
        return out;
    }
}
