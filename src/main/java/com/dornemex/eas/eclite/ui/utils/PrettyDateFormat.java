package com.dornemex.eas.eclite.ui.utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 近期日期的友好格式：今天、昨天、前天的时间用第一个格式，其中的"#"换成"今天"、"昨天"、"前天"；
 * 更早的用第二个格式。
 */
public class PrettyDateFormat {

    private static final String[] DAYS = {"今天", "昨天", "前天"};

    private final String recentFormat;
    private final String dateFormat;

    public PrettyDateFormat(String recentFormat, String dateFormat) {
        this.recentFormat = recentFormat;
        this.dateFormat = dateFormat;
    }

    public String format(Date date) {
        Calendar today = Calendar.getInstance();
        today.set(Calendar.HOUR_OF_DAY, 0);
        today.set(Calendar.MINUTE, 0);
        today.set(Calendar.SECOND, 0);
        today.set(Calendar.MILLISECOND, 0);
        long dayMillis = 24L * 60 * 60 * 1000;
        long diff = today.getTimeInMillis() - date.getTime();
        int daysAgo = diff <= 0 ? 0 : (int) ((diff + dayMillis - 1) / dayMillis);
        if (daysAgo < DAYS.length) {
            String pattern = recentFormat.replace("#", "'" + DAYS[daysAgo] + "'");
            return new SimpleDateFormat(pattern, Locale.CHINA).format(date);
        }
        return new SimpleDateFormat(dateFormat, Locale.CHINA).format(date);
    }
}
