package com.lanretia.sandbox.util;

import java.util.UUID;

/**
 * 字符串工具
 */
public class StringUtil {

    /** True for null, "" and text of blanks only. */
    public static boolean isBlank(String str) {
        return str == null || str.trim().length() == 0;
    }

    public static boolean isNotBlank(String str) {
        return !isBlank(str);
    }

    /** The MD5 of the text as 32 lower-case hex digits; null stays null. */
    public static String getMD5Str(String str) {
        if (str == null) {
            return null;
        }
        return MD5FileUtil.getMD5String(str);
    }

    /** A new random id: 32 hex digits, no dashes. */
    public static String createUID() {
        return UUID.randomUUID().toString().replace("-", "");
    }
}
