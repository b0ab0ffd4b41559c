package com.melvenix.android.util;

import java.text.DecimalFormat;

/**
 * String checks used throughout the melvenix screens.
 */
public class StringUtils {

    /** Null, empty or only whitespace. */
    public static boolean isBlank(String str) {
        return str == null || str.trim().length() == 0;
    }

    public static boolean hasText(String str) {
        return !isBlank(str);
    }

    /** Blank, or the text "null" a server sends for a missing value. */
    public static boolean isStickBlank(String str) {
        return isBlank(str) || "null".equalsIgnoreCase(str.trim());
    }

    /** The value, or the default when the value is blank. */
    public static String setValueIfNullValue(String defaultValue, String value) {
        return isStickBlank(value) ? defaultValue : value;
    }

    /** A byte count as B, KB or MB. */
    public static String getStringBySize(long size) {
        DecimalFormat df = new DecimalFormat("#.##");
        if (size < 1024) {
            return size + "B";
        } else if (size < 1024 * 1024) {
            return df.format(size / 1024.0) + "KB";
        }
        return df.format(size / (1024.0 * 1024.0)) + "MB";
    }
}
