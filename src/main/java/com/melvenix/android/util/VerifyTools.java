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
}
