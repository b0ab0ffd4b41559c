/*
 * SQLite helper for a single phones table keyed by a text _id, with a phonejson column and a
 * timemillis column, both stored as text. Callers insert rows, look one up by id, read all rows,
 * update and delete them, or empty the table. insert closes the database after writing, the other
 * methods leave it open, and the two query methods return cursors that the caller must close.
 */
package com.talveren.phonesearch.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class GreeDBHelper extends SQLiteOpenHelper {

    private static final String DB_NAME="greephones.db";
    private static final int VERSION=1;
    private static final String TABLE_NAME="phones";
    private static final String CREATE_TBL="create table "+TABLE_NAME+"(_id text primary key, phonejson text, timemillis text)";
    /**
     * Set only in onCreate, so close() has something to close only if this helper instance created
     * the database file.
     */
    private SQLiteDatabase db;

    public GreeDBHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }


    public GreeDBHelper(Context context,String name,int version)
    {
        this(context,name,null,version);
    }

    public GreeDBHelper(Context context)
    {
        // Uses the fixed file name and version 1, which is the path that keeps onUpgrade from
        // running.
        this(context,DB_NAME,null,VERSION);
    }


    @Override
    public void onCreate(SQLiteDatabase db) {
        // Runs only when the database file does not exist yet, creating the single table.
        this.db=db;
        System.out.println("Create Database");
        db.execSQL(CREATE_TBL);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Only prints a message, so a higher version passed through the other constructors would
        // leave the schema unchanged.
        System.out.println("update Database");
    }

    public void insert(ContentValues values)
    {
        SQLiteDatabase db=getWritableDatabase();
        // _id is the primary key, so inserting an existing id fails; SQLiteDatabase.insert then
        // returns -1 instead of throwing, and that result is ignored here.
        db.insert(TABLE_NAME,null,values);
        db.close();
    }

    public Cursor rawQuery(String id)
    {
        SQLiteDatabase db= getReadableDatabase();
        // The id is bound as a parameter, and since _id is the primary key the cursor holds at
        // most one row.
        return db.rawQuery("select * from "+TABLE_NAME+" where _id=?",new String[]{String.valueOf(id)});
    }


    public Cursor query()
    {
        SQLiteDatabase db= getReadableDatabase();
        // Every column of every row, in no guaranteed order.
        Cursor c=db.query(TABLE_NAME,null,null,null,
                null,null,null,null);
        return c;
    }

    public void delete(String id)
    {
        SQLiteDatabase db= getWritableDatabase();
        db.delete(TABLE_NAME,"_id=?",new String[]{String.valueOf(id)});
    }

    public void deleteTable() {
        SQLiteDatabase database = getWritableDatabase();
        // Removes all rows but keeps the table.
        database.execSQL("delete from " + TABLE_NAME);
    }

    public void update(ContentValues values,String whereClause,String []whereArgs)
    {
        SQLiteDatabase db=getWritableDatabase();
        db.update(TABLE_NAME,values,whereClause,whereArgs);
    }

    public void update(String id,String phonejson,String timemillis)
    {
        SQLiteDatabase db=getWritableDatabase();
        // String.valueOf turns a null argument into the text "null", which is then stored; an id
        // with no matching row changes nothing.
        db.execSQL("update "+TABLE_NAME+" set phonejson =?,timemillis =? where _id=?",
                new Object[]{String.valueOf(phonejson),String.valueOf(timemillis),String.valueOf(id)});
    }

    @Override
    public void close() {
        // Closes only the database held from onCreate and does not call the superclass close.
        if(db!=null)
            db.close();
    }
}
