package com.dornemex.eas.eclite.t9;

import android.database.Cursor;

import com.dornemex.eas.eclite.commons.store.StoreManager;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 拨号盘检索用的人员索引：人员拼音按九宫格键转成数字串（personId -> 数字串）
 */
public class T9 {

    private static final T9 INSTANCE = new T9();
    private static final String KEYS = "22233344455566677778889999";

    private final Map<String, String> index = new LinkedHashMap<String, String>();
    private volatile boolean init;

    public static T9 get() {
        return INSTANCE;
    }

    public boolean isInit() {
        return init;
    }

    /** 停下正在进行的建索引（下次检索前重新建） */
    public void stop() {
        init = false;
    }

    /** 从本地人员表建立索引 */
    public synchronized void init() {
        index.clear();
        Cursor c = StoreManager.db().rawQuery("SELECT personId, pinyin FROM PersonCacheItem", new String[0]);
        try {
            while (c.moveToNext()) {
                index.put(c.getString(0), toDigits(c.getString(1)));
            }
        } finally {
            c.close();
        }
        init = true;
    }

    static String toDigits(String pinyin) {
        StringBuilder sb = new StringBuilder();
        if (pinyin != null) {
            for (char ch : pinyin.toLowerCase().toCharArray()) {
                if (ch >= 'a' && ch <= 'z') {
                    sb.append(KEYS.charAt(ch - 'a'));
                }
            }
        }
        return sb.toString();
    }
}
