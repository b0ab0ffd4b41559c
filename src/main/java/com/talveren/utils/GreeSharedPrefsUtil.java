/*
 * Reads and writes int, boolean and String settings in a single private SharedPreferences file
 * named by SETTING. The file is opened through the application context, so every caller's context
 * reaches the same store. Writes use commit(), which saves the change before returning. With a
 * null context, writes do nothing and reads return 0, false or "" instead of the caller's default.
 */
package com.talveren.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class GreeSharedPrefsUtil {
    public static final String SETTING = "Setting";

    public static void putValue(Context c , String key, int value){
        if(c != null){
            SharedPreferences.Editor sp = c.getApplicationContext().getSharedPreferences(SETTING, Context.MODE_PRIVATE).edit();
            sp.putInt(key, value);
            // commit() blocks the calling thread until the write finishes, and its boolean result
            // is ignored.
            sp.commit();
        }
    }

    public static void putValue(Context c, String key, boolean value){
        if(c != null){
            SharedPreferences.Editor sp = c.getApplicationContext().getSharedPreferences(SETTING, Context.MODE_PRIVATE).edit();
            sp.putBoolean(key, value);
            sp.commit();
        }
    }

    public static void putValue(Context c, String key, String value){
        if(c != null){
            SharedPreferences.Editor sp = c.getApplicationContext().getSharedPreferences(SETTING, Context.MODE_PRIVATE).edit();
            sp.putString(key, value);
            sp.commit();
        }
    }

    public static int getValue(Context c , String key ,int defValue){
        // Without a context the result stays 0, not defValue.
        int value = 0;
        if(c != null){
            SharedPreferences sp = c.getApplicationContext().getSharedPreferences(SETTING, Context.MODE_PRIVATE);
            value = sp.getInt(key, defValue);
        }
        return value;
    }

    public static boolean getValue(Context c , String key ,boolean defValue){
        // Without a context the result stays false, even if defValue is true.
        boolean value = false;
        if(c != null){
            SharedPreferences sp = c.getApplicationContext().getSharedPreferences(SETTING, Context.MODE_PRIVATE);
            value = sp.getBoolean(key, defValue);
        }
        return value;
    }

    public static String getValue(Context c , String key ,String defValue){
        String value = "";
        if(c != null){
            SharedPreferences sp = c.getApplicationContext().getSharedPreferences(SETTING, Context.MODE_PRIVATE);
            // Returns defValue, which can be null, when the key is absent.
            value = sp.getString(key, defValue);
        }
        return value;
    }
}
