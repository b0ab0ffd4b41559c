package com.lanretia.config.util;

import android.content.Context;

import com.lanretia.sandbox.container.SharedPreFile;

/**
 * 配置信息持久化工具
 * <p>
 * Keeps the config values in the shared file ConfigInfoUtils.ConfigFileName ("emm_configinfo"),
 * the same file EMMInternalUtil clears; values are stored encrypted like every SharedPreFile.
 */
public class PersistentDataHelper {

    private static PersistentDataHelper instance;

    private final Context appContext;
    private final SharedPreFile preFile;

    private PersistentDataHelper(Context appContext) {
        this.appContext = appContext;
        preFile = new SharedPreFile(ConfigInfoUtils.ConfigFileName, appContext);
    }

    /** The helper of the context's application (made anew when the application changes). */
    public static synchronized PersistentDataHelper getInstance(Context context) {
        Context app = context.getApplicationContext() == null ? context : context.getApplicationContext();
        if (instance == null || instance.appContext != app) {
            instance = new PersistentDataHelper(app);
        }
        return instance;
    }

    /**
     * Saves the value as text; a null value removes the key's text (stored as "").
     */
    public boolean saveData(String key, String value) {
        return preFile.edit().putString(key, value == null ? "" : value);
    }

    /**
     * Reads the value in the type of defaultValue (String, Integer, Long or Boolean).
     */
    public Object getData(String key, Object defaultValue) {
        if (defaultValue instanceof Integer) {
            return preFile.getInt(key, (Integer) defaultValue);
        } else if (defaultValue instanceof Long) {
            return preFile.getLong(key, (Long) defaultValue);
        } else if (defaultValue instanceof Boolean) {
            return preFile.getBoolean(key, (Boolean) defaultValue);
        }
        return preFile.getString(key, defaultValue == null ? null : defaultValue.toString());
    }
}
