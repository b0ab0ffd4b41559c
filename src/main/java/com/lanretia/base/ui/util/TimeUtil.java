package com.lanretia.base.ui.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Times as the server writes them: "yyyy-MM-dd HH:mm:ss" (or only the date).
 */
public class TimeUtil {

    /** The time of the text; null when it is no date. */
    public static Date getYearTime(String time) {
        String[] patterns = {"yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm", "yyyy-MM-dd"};
        for (String p : patterns) {
            try {
                SimpleDateFormat format = new SimpleDateFormat(p, Locale.CHINA);
                format.setLenient(false);
                return format.parse(time.trim());
            } catch (ParseException | NullPointerException ignored) {
            }
        }
        return null;
    }

    /** True when the time is on today's date. */
    public static boolean IsToday(String time) {
        Date date = getYearTime(time);
        if (date == null) {
            return false;
        }
        Calendar day = Calendar.getInstance();
        day.setTime(date);
        Calendar now = Calendar.getInstance();
        return day.get(Calendar.YEAR) == now.get(Calendar.YEAR)
                && day.get(Calendar.DAY_OF_YEAR) == now.get(Calendar.DAY_OF_YEAR);
    }

    /** True when the time is already past (before the system time); an unreadable time counts as past. */
    public static boolean compareToSystemTime(String time) {
        Date date = getYearTime(time);
        return date == null || date.getTime() < System.currentTimeMillis();
    }
}
