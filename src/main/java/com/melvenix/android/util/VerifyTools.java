package com.melvenix.android.util;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import java.text.DecimalFormat;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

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

    /** 是否为电子邮件地址 */
    public static boolean isEmail(String email) {
        return email != null && email.trim().matches("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$");
    }

    /** Whether the list has reached the limit (a limit of 0 or less: never). */
    public static boolean ifUpToLimitCounts(List<?> list, int limitCount) {
        return limitCount > 0 && list != null && list.size() >= limitCount;
    }

    /** The values quoted for an SQL IN list: 'a','b' (quotes inside doubled). */
    public static String getStrWithComma(List<String> values) {
        StringBuilder sb = new StringBuilder();
        for (String v : values) {
            if (sb.length() > 0) {
                sb.append(',');
            }
            sb.append('\'').append(v.replace("'", "''")).append('\'');
        }
        return sb.toString();
    }

    /** A byte count for people: 512B, 1.5K, 2.3M, 1.1G. */
    public static String getStringBySize(long size) {
        if (size < 1024) {
            return size + "B";
        }
        String[] units = {"K", "M", "G"};
        double v = size;
        int u = -1;
        while (v >= 1024 && u < units.length - 1) {
            v /= 1024;
            u++;
        }
        return new DecimalFormat("0.#").format(v) + units[u];
    }

    /**
     * The text with each occurrence of key coloured; with isRegex, key is a regular expression and
     * each match is coloured. Null text gives an empty text.
     */
    public static SpannableString getHighLightText(String text, String key, int color, boolean isRegex) {
        SpannableString s = new SpannableString(text == null ? "" : text);
        if (text == null || key == null || key.length() == 0) {
            return s;
        }
        Matcher m = Pattern.compile(isRegex ? key : Pattern.quote(key)).matcher(text);
        while (m.find()) {
            if (m.end() > m.start()) {
                s.setSpan(new ForegroundColorSpan(color), m.start(), m.end(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        return s;
    }

    /** The text with each occurrence of the key word coloured. */
    public static SpannableString getHighLightText(String text, String keyWord, int color) {
        return getHighLightText(text, keyWord, color, false);
    }

    /** Whether a file extension names a picture (jpg, jpeg, png, gif, bmp), in any case. */
    public static boolean isImage(String ext) {
        if (ext == null) {
            return false;
        }
        String e = ext.toLowerCase();
        return e.equals("jpg") || e.equals("jpeg") || e.equals("png") || e.equals("gif") || e.equals("bmp");
    }
}
