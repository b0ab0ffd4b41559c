package com.dornemex.eas.eclite.ui.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 时间格式化；时间戳为毫秒
 */
public class DateUtil {

    public static String fromUnixTime(Long millis) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date(millis));
    }

    public static String fromUnixTimeMin(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date(millis));
    }

    public static String getCurrentDateTimeAsString() {
        return fromUnixTime(System.currentTimeMillis());
    }

    /** 按格式格式化时间 */
    public static String date2String(Date date, String format) {
        return new SimpleDateFormat(format, Locale.CHINA).format(date);
    }

    /** 按格式解析时间，解析不了时为null */
    public static Date string2DateTime(String text, String format) {
        try {
            return new SimpleDateFormat(format, Locale.CHINA).parse(text);
        } catch (Exception e) {
            return null;
        }
    }
}
