package com.galvonex.accessibilitysdk.utils;

/**
 * Reads a
 * system property of the device through the hidden android.os.SystemProperties.
 */
public class SystemProperties {

    public static String get(String key, String def) {
        try {
            Class<?> c = Class.forName("android.os.SystemProperties");
            Object v = c.getMethod("get", String.class, String.class).invoke(null, key, def);
            return v == null ? def : (String) v;
        } catch (Exception e) {
            return def;
        }
    }
}
