package com.melvenix.android.util;

/**
 * Checks of user input.
 */
public class VerifyTools {

    public static boolean isEmpty(String str) {
        return str == null || str.trim().length() == 0;
    }

    /**
     * 是否为11位大陆手机号码
     */
    public static boolean isPhoneNumber(String phone) {
        return phone != null && phone.trim().matches("^1[3-9]\\d{9}$");
    }

    /** The values quoted for an SQL IN list: 'a','b' (quotes inside doubled). */
    public static String getStrWithComma(java.util.List<String> values) {
        StringBuilder sb = new StringBuilder();
        for (String v : values) {
            if (sb.length() > 0) {
                sb.append(',');
            }
            sb.append('\'').append(v.replace("'", "''")).append('\'');
        }
        return sb.toString();
    }
}
