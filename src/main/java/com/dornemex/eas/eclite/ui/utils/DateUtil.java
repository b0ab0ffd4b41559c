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
}
