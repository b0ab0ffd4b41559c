package com.melvenix.android.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.melvenix.android.domain.LoginPersonTemp;

import java.util.ArrayList;
import java.util.List;

/**
 * 在本机登录过的账号（与登录人无关的库），最近登录的在前。
 */
public class LoginUserDaoHelper {

    private static final String TABLE = "LoginUser";

    private static SQLiteDatabase db() {
        return OneTableDb.open("login_users.db",
                "CREATE TABLE " + TABLE + " (id VARCHAR PRIMARY KEY NOT NULL, name VARCHAR, profile VARCHAR, loginTime LONG)");
    }

    private static LoginPersonTemp read(Cursor c) {
        LoginPersonTemp p = new LoginPersonTemp();
        p.id = c.getString(c.getColumnIndex("id"));
        p.name = c.getString(c.getColumnIndex("name"));
        p.profile = c.getString(c.getColumnIndex("profile"));
        return p;
    }

    public List<LoginPersonTemp> queryAll() {
        List<LoginPersonTemp> list = new ArrayList<LoginPersonTemp>();
        Cursor c = db().query(TABLE, null, null, null, null, null, "loginTime DESC");
        try {
            while (c.moveToNext()) {
                list.add(read(c));
            }
        } finally {
            c.close();
        }
        return list;
    }

    /** 登录名以input开头的最近一个账号 */
    public LoginPersonTemp queryFirstByName(String input) {
        Cursor c = db().query(TABLE, null, "name LIKE ?", new String[]{input + "%"}, null, null, "loginTime DESC", "1");
        try {
            return c.moveToFirst() ? read(c) : null;
        } finally {
            c.close();
        }
    }

    /** 登录成功后记下（或更新）该账号 */
    public void saveLogin(String id, String name, String profile) {
        ContentValues v = new ContentValues();
        v.put("id", id);
        v.put("name", name);
        v.put("profile", profile);
        v.put("loginTime", System.currentTimeMillis());
        db().replace(TABLE, null, v);
    }

    /** 更新该账号的头像 */
    public void updateLogin(String id, String profile) {
        ContentValues v = new ContentValues();
        v.put("profile", profile);
        db().update(TABLE, v, "id=?", new String[]{id});
    }

    public void deleteLogin(String id) {
        db().delete(TABLE, "id=?", new String[]{id});
    }
}
