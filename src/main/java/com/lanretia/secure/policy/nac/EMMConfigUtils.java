/*
 * Provides static helpers for three configuration stores: a read-only properties file bundled in
 * the app's assets, a writable properties file with the same name in the app's private files
 * directory, and one SharedPreferences file. Asset and data-file reads reload and parse the whole
 * file on every call, and nothing is cached between calls. Data-file writes read the current
 * contents, overlay the new entries and rewrite the file. All SharedPreferences methods open the
 * same preferences name and report a missing key as an empty string.
 */
package com.lanretia.secure.policy.nac;

import android.content.Context;
import android.content.SharedPreferences;

import com.lanretia.sandbox.util.StringUtil;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

/**
 * Description： Emm SDK 使用的基本参数工具类，包含从Assets中获取配置文件中的参数、从持久化文件中获取、
 * 存储： 内部文件存储、SharedPreference存储
 */
public class EMMConfigUtils {
    /**
     * The bundled asset and the private data copy share this name, but they are separate files:
     * the asset is only read, and only the copy is written.
     */
    private static final String assetsConfigPath = "serverConfig.properties";
    /**
     * Name of the single SharedPreferences file that every preferences method below opens in
     * private mode.
     */
    public static final String PREFERENCES_NAME = "wifi";

    /**
     *     用来加载的SharePreference的sp的key
     */
    public static final String WIFI_SSID = "wifiSSID";
    public static final String WIFI_PASSWORD = "wifiPassword";
    public static final String WIFI_USERNAME = "wifiUserName";
    public static final String WIFI_SECURE_TYPE = "wifiSecureType";
    public static final String USER_NAME = "userName";
    /**
     * 读取assets目录中的properties
     */
    private static Properties getPropertiesFromAssets(Context context) {
        // Stays null when the asset cannot be opened or parsed, and the error is only printed, so
        // callers must treat null as "no asset config".
        Properties properties = null;
        InputStream inputStream = null;
        try {
            inputStream = context.getAssets().open(assetsConfigPath);
            properties = new Properties();
            properties.load(inputStream);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Closing in finally releases the stream even when load throws part-way.
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return properties;
    }

    /**
     * 获取assets目录配置中的单个参数
     * @param context
     * @param configItem 配置文件key
     * @return 配置项的值
     */
    public static String getConfigItemFormAssets(Context context, String configItem) {
        // Returns "" for a blank key, a key absent from the asset, or an unreadable asset, so
        // callers cannot tell these cases apart; for example, asking for a key the file lacks
        // yields "".
        Properties properties = getPropertiesFromAssets(context);
        if (properties != null && !StringUtil.isBlank(configItem)) {
            if (properties.containsKey(configItem)) {
                return properties.getProperty(configItem);
            }
        }
        return "";
    }

    /**
     * 从 assets 目录中获取配置文件中的配置项，以Map的形式返回
     *
     * @param context   环境变量
     * @param configKey ，键值
     * @return Map<String   ,      String> ，保存配置项以及配置项的值
     */
    public static Map<String, String> getConfigItemsFormAssets(Context context, String[] configKey) {
        // Only keys present in the asset are put in the map, and absent keys are left out rather
        // than mapped to "". An empty key array or an unreadable asset gives an empty map.
        Properties properties = getPropertiesFromAssets(context);
        Map<String, String> list = new HashMap<String, String>();
        if (properties != null && configKey.length != 0) {
            for (String key : configKey) {
                if (properties.containsKey(key)) {
                    list.put(key, properties.getProperty(key));
                }
            }
        }
        return list;
    }

    /**
     * 将配置更新后的值，存入应用私有目录中
     *
     * @param context   环境变量
     * @param configMap ，每次的更新都保存在Map中
     */
    public static void saveConfig2Data(Context context, Map<String, String> configMap) {
        // A null or empty map returns before the file is opened, so an empty update never rewrites
        // it.
        if (configMap == null || configMap.size() == 0) {
            return;
        }
        // The current contents must be read before openFileOutput below, because opening in
        // MODE_PRIVATE truncates the file; reversing the order would drop keys not in configMap.
        // Example: file holds a=1, map is {a=2, b=3}, so the stored result is a=2, b=3.
        Properties properties = getProperties(context);
        OutputStream outputStream = null;
        try {
            outputStream = context.openFileOutput(assetsConfigPath, Context.MODE_PRIVATE);
            for (String key : configMap.keySet()) {
                properties.setProperty(key, configMap.get(key));
            }
            // store writes every property, not just the updated ones, so the file always holds the
            // full merged set.
            properties.store(outputStream, "Update config ");
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 获取 data 中的配置属性文件
     *
     * @param context  环境参数
     * @return 配置文件操作对象
     */
    private static Properties getProperties(Context context) {
        Properties properties = null;
        ///data/data/包名/files/这个目录下，创建文件
        File file = new File(context.getFilesDir().getAbsolutePath(), assetsConfigPath);
        // Creating an empty file first means a fresh install reads as empty properties instead of
        // openFileInput throwing FileNotFoundException.
        if (!file.exists()) {
            try {
                file.createNewFile();
                file.canRead();
                file.canWrite();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        InputStream inputStream = null;
        try {
            inputStream = context.openFileInput(assetsConfigPath);
            properties = new Properties();
            properties.load(inputStream);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return properties;
    }

    /**
     * 从data里面获取属性文件数据
     *
     * @param context 环境参数
     * @return 属性文件中数据
     */
    public static Map<String, String> getConfigFromData(Context context) {
        // Copies every stored pair; an empty or unreadable file yields an empty map, never null.
        Properties properties = getProperties(context);
        Map<String, String> configMap = new HashMap<String, String>();
        if (properties != null) {
            Enumeration<?> names = properties.propertyNames();
            String key, value;
            while (names.hasMoreElements()) {
                key = (String) names.nextElement();
                value = properties.getProperty(key);
                configMap.put(key, value);
            }
        }
        return configMap;
    }

    /**
     * 将数据存入SharePreference的对应key中
     * @param context
     * @param key      SharePreference 中的key值
     * @param value   SharePreference 中的key值对应的值
     */
    public static void saveConfig2SharePreference(Context context, String key, String value) {
        SharedPreferences sp = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(key, value);
        // commit writes synchronously before returning, so a read straight after sees the new
        // value.
        editor.commit();
    }

    /**
     * 将数据批量存入SharePreference的对应key中
     *
     * @param context
     * @param configMap SharePreference 中的key值对应的值的map集合
     */
    public static void saveConfig2SharePreference(Context context, Map<String, String> configMap) {
        SharedPreferences sp = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        Set<Map.Entry<String, String>> entrySet = configMap.entrySet();
        for (Map.Entry<String, String> entry : entrySet) {
            editor.putString(entry.getKey(), entry.getValue());
        }
        // All entries go through one editor and one commit, so they are written together.
        editor.commit();
    }

    /**
     * 根据对应的key值 从SharedPreference 中获取对应key的值
     *
     * @param context
     * @param configKey SharedPreference对应的key值
     * @return 获取在SharedPreference中获取的key的值
     */
    public static String getConfigFromSharePreference(Context context, String configKey) {
        SharedPreferences sp = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
        // The "" default makes a missing key and a stored empty string look the same.
        String value = sp.getString(configKey, "");
        return value;
    }

    /**
     *根据对应的key值集合 从SharedPreference 中获取对应的值的集合
     * @param context
     * @param configKeys SharedPreference对应的key值集合
     * @return Map<String, String>返回SharedPreference中的key值对应的集合的map
     */
    public static Map<String, String> getConfigFromSharePreference(Context context, Set<String> configKeys) {
        SharedPreferences sp = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
        Map<String, String> configMap = new HashMap<String, String>();
        String configValue;
        for (String key : configKeys) {
            // Every requested key gets an entry, with missing ones mapped to "", unlike
            // getConfigItemsFormAssets, which omits them.
            configValue = sp.getString(key, "");
            configMap.put(key, configValue);
        }
        return configMap;
    }

}
