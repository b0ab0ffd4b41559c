/*
 * Static date helpers: shared SimpleDateFormat constants, relative-date labels computed against
 * the device clock, duration text, a server-adjusted clock and conversion of millisecond strings
 * to timestamp text. parseToFormatDate parses a full date-time and passes the millis to
 * getFormatDate. getFormatDate lets getDatePattern pick a format by comparing the time with the
 * starts of today and of this year. The getRelativeDate methods format both now and the given date
 * with one pattern and compare pieces of the resulting text. The static SimpleDateFormat constants
 * are not synchronized, so several threads must not use one of them at once.
 */
package com.zenleMex.checkin.util;

import android.text.TextUtils;

import com.melvenix.android.data.prefs.AppPrefs;
import com.melvenix.android.util.AndroidUtils;
import com.melvenix.android.util.StringUtils;
import com.melvenix.client.R;

import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class DateUtils {

    private static final String EMPTY = "";

    /**
     * 一秒的毫秒数
     */
    public static final long ONE_SECOND = 1000;

    /**
     * 一分钟的毫秒数
     */
    public static final long ONE_MINUTE = ONE_SECOND * 60;

    /**
     * 一小时的毫秒数
     */
    public static final long ONE_HOUR = ONE_MINUTE * 60;

    /**
     * 一天的毫秒数
     */
    public static final long ONE_DAY = ONE_HOUR * 24;

    /**
     * 一周的毫秒数
     */
    public static final long ONE_WEEK = ONE_DAY * 7;

    /**
     * 一个月的毫秒数(按照三十天计算)
     */
    public static final long ONE_MONTH = ONE_DAY * 30;

    /**
     * 一年的毫秒数(按照三百六十天计算)
     */
    public static final long ONE_YEAR = ONE_DAY * 360;

    /**
     * 昨天
     */
    public static final SimpleDateFormat YESTERDAY = new SimpleDateFormat(AndroidUtils.s(R.string.yesterday), Locale.getDefault());

    /**
     * 时分
     */
    public static final SimpleDateFormat HH_MM = new SimpleDateFormat("HH:mm", Locale.getDefault());

    /**
     * 时分秒
     */
    public static final SimpleDateFormat HH_MM_SS = new SimpleDateFormat("HH:mm:ss", Locale.getDefault());

    /**
     * 星期几
     */
    public static final SimpleDateFormat EEEE = new SimpleDateFormat("EEEE", Locale.getDefault());

    /**
     * 月日
     */
    public static final SimpleDateFormat MM_DD = new SimpleDateFormat("MM-dd", Locale.getDefault());
    /**
     * 年月日
     */
    public static final SimpleDateFormat YYYY_MM_DD = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
    /***
     * 年月日 2
     */
    public static final SimpleDateFormat YYYY_MM_DD_2 = new SimpleDateFormat("yyyy.MM.dd", Locale.getDefault());

    /**
     * 年月日时分（短格式）
     */
    public static final SimpleDateFormat YY_M_D_H_MM = new SimpleDateFormat("yy-M-d H:mm", Locale.getDefault());

    /**
     * 年月日时分
     */
    public static final SimpleDateFormat YYYY_MM_DD_HH_MM = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());

    /**
     * 年月日时分秒
     */
    public static final SimpleDateFormat YYYY_MM_DD_HH_MM_SS = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());

    /**
     * 年月日时分秒 1
     */
    public static final SimpleDateFormat YYYY_MM_DD_HH_MM_SS_1 = new SimpleDateFormat(AndroidUtils.s(R.string.date_format_1), Locale.getDefault());
    /**
     * 年月日时分秒 毫秒
     */
    public static final SimpleDateFormat YYYY_MM_DD_HH_MM_SS_SSS = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.getDefault());

    /**
     * Not instantiable; every member is static.
     */
    private DateUtils() {
    }

    /**
     * 对时间进行格式化的工具方法
     *
     * @param date yyyy-MM-dd HH:mm:ss
     * @return 以下规则格式化：<br>
     * 当天的，显示 HH:mm <br>
     * 昨天的，显示 "昨天"<br>
     * 一周内的，显示周几（如星期日、星期一）<br>
     * 一周外的，今年的，显示月日，如（08-02）<br>
     * 一年外的，显示年月日（2011-01-01）<br>
     */
    public static String parseToFormatDate(String date) {
        // Null or empty input, and any text that fails to parse as yyyy-MM-dd HH:mm:ss, gives an
        // empty string.
        if (TextUtils.isEmpty(date))
            return EMPTY;

        SimpleDateFormat newFormat = YYYY_MM_DD_HH_MM_SS;
        try {
            Date d = newFormat.parse(date);
            return getFormatDate(d.getTime());
        } catch (Exception e) {
        }
        return EMPTY;
    }

    /**
     * 对时间进行格式化的工具方法
     *
     * @param time 时间
     * @return 以下规则格式化：<br>
     * 当天的，显示 HH:mm <br>
     * 昨天的，显示 "昨天"<br>
     * 一周内的，显示周几（如星期日、星期一）<br>
     * 一周外的，今年的，显示月日，如（08-02）<br>
     * 一年外的，显示年月日（2011-01-01）<br>
     */
    public static String getFormatDate(long time) {
        SimpleDateFormat sdf = getDatePattern(time);
        // DateFormat.format(Object) accepts the boxed millis as a Number.
        return sdf.format(Long.valueOf(time));
    }

    /**
     * 依据时间获取格式化需要的日期类型
     *
     * @param time 将要输出的时间
     * @return 格式化的格式（SimpleDateFormat对象）
     */
    private static SimpleDateFormat getDatePattern(long time) {
        // Branches run from newest to oldest, so each needs only a lower bound. With today
        // starting at T, a time 30 hours before T fails the yesterday test (T minus 24h) but
        // passes the week test (T minus 6 days), so it prints the weekday name.
        Calendar cal = Calendar.getInstance();
        long todaybegin = getTodayBegin(cal);
        long yearbegin = getYearBegin(cal);
        if (time >= todaybegin && time < todaybegin + ONE_DAY) {
            // 如果在今天之内
            return HH_MM;
        } else if (time >= todaybegin - ONE_DAY) {
            // 如果在昨天之内
            return YESTERDAY;
        } else if (time >= todaybegin - ONE_WEEK + ONE_DAY) {
            // 如果在一个星期内
            return EEEE;
        } else if (time >= yearbegin) {
            // 如果在今年之内
            return MM_DD;
        } else {
            return YYYY_MM_DD;
        }
    }

    /**
     * 获取今天的开始时间（yyyy-MM-dd 00:00:00）
     *
     * @param cal 系统当前时间的日历对象
     * @return 返回今天的开始时间
     */
    private static long getTodayBegin(Calendar cal) {
        // Midnight at the start of cal's day, in the default time zone.
        return new GregorianCalendar(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH))
                .getTimeInMillis();
    }

    /**
     * 获取当前年的开始时间（yyyy-01-01 00:00:00）
     *
     * @param calendar 系统当前时间的日历对象
     * @return 返回当前年的开始时间
     */
    private static long getYearBegin(Calendar calendar) {
        // Month 0 is January, so this is January 1 at 00:00.
        return new GregorianCalendar(calendar.get(Calendar.YEAR), 0, 1, 0, 0).getTimeInMillis();
    }

    /**
     * @return java.lang.String
     * @brief 将日期转换为相对于现在时间的相对日期 //yyyy-MM-dd HH:mm:ss 输入的时日期,需截取到分
     * 格式：若日期为当天的返回：今天 HH:mm ; 若日期为当年返回 MM-dd HH:mm ;否则返回yyyy-MM-dd HH:mm
     */
    public static String getRelativeDate(Date date) {
        // Both strings use the resource-defined YYYY_MM_DD_HH_MM_SS_1 pattern. The cuts below
        // assume a date part and a time part split by a space, a four-character year first and
        // seconds in the last three characters. Any exception, such as a null date, yields the
        // ext_188 string.
        String res;

        try {
            Date dt = new Date();
            String dtStr = YYYY_MM_DD_HH_MM_SS_1.format(dt);

            String dateStr = YYYY_MM_DD_HH_MM_SS_1.format(date);

            String s1[] = dtStr.split(" ").clone();
            String s2[] = dateStr.split(" ").clone();

            // Equal date parts mean the same day: the today label is followed by the time with its
            // last three characters removed, e.g. 14:07:09 becomes 14:07.
            if (s1[0].equals(s2[0])) {// 如果是在同一天直接返回s2时间
                res = AndroidUtils.s(com.lanretia.sdk.R.string.today) + s2[1].substring(0, s2[1].length() - 3);

            } else {

                // The first four characters are compared as the year; substring(5, ...) then drops
                // them and one separator, and the end index drops the seconds.
                if (dtStr.substring(0, 4).equals(dateStr.substring(0, 4))) {// 如果是同一年，
                    res = dateStr.substring(5, dateStr.length() - 3);
                } else {
                    res = dateStr.substring(0, dateStr.length() - 3);
                }

            }

        } catch (Exception e) {
            res = AndroidUtils.s(R.string.ext_188);
        }
        return res;
    }

    /**
     * @brief 时间格式化
     */
    public static String getDateByFormat(Date date, String pattern) {
        // A new formatter is built per call with the default locale; an invalid pattern throws
        // IllegalArgumentException.
        SimpleDateFormat format = new SimpleDateFormat(pattern);
        return format.format(date);
    }


    /**
     * @return java.lang.String
     * @brief 将日期转换为相对于现在时间的相对日期 //yyyy-MM-dd HH:mm:ss 输入的时日期,需截取到分
     * 格式：若日期为当天的返回：今天 HH:mm ; 否则返回 MM-dd HH:mm
     */
    public static String getRelativeDateUnYear(Date date) {
        // Works like getRelativeDate, except other days never show the year, even when the year
        // differs; failures give the unknow string.
        String res;

        try {
            Date dt = new Date();
            String dtStr = YYYY_MM_DD_HH_MM_SS_1.format(dt);

            String dateStr = YYYY_MM_DD_HH_MM_SS_1.format(date);

            String s1[] = dtStr.split(" ").clone();
            String s2[] = dateStr.split(" ").clone();

            if (s1[0].equals(s2[0])) {// 如果是在同一天直接返回s2时间
                res = AndroidUtils.s(com.lanretia.sdk.R.string.today) + s2[1].substring(0, s2[1].length() - 3);
            } else {
                res = dateStr.substring(5, dateStr.length() - 3);
            }

        } catch (Exception e) {
            res = AndroidUtils.s(R.string.unknow);
        }
        return res;
    }

    //yyyy-MM-dd HH:mm:ss 输入的时日期,需截取到分
    //格式：若日期为当天的返回：今天 HH:mm ; 否则返回 MM-dd HH:mm
    public static String getRelativeDateUnYearByFormat(Date date, String format) {
        // The caller's pattern gets the same cuts, so it needs a date part before a space and
        // two-digit seconds at the end; an invalid pattern or a too-short result lands in the
        // catch.
        String res;

        try {
            Date dt = new Date();
            SimpleDateFormat sdf = new SimpleDateFormat(format);
            String dtStr = sdf.format(dt);

            String dateStr = sdf.format(date);

            String s1[] = dtStr.split(" ").clone();
            String s2[] = dateStr.split(" ").clone();

            if (s1[0].equals(s2[0])) {
                res = AndroidUtils.s(com.lanretia.sdk.R.string.today) + s2[1].substring(0, s2[1].length() - 3);
            } else {
                res = dateStr.substring(5, dateStr.length() - 3);

            }

        } catch (Exception e) {
            res = AndroidUtils.s(R.string.unknow);

        }

        return res;
    }

    /**
     * Returns "" when StringUtils.isStickBlank is true and returns text already in yyyy-MM-dd
     * HH:mm:ss.SSS form unchanged. Otherwise it parses the text as epoch millis and returns
     * Timestamp.toString in the local zone; non-numeric text comes back unchanged.
     */
    public static String changeToTimeStamp(String originStr) {
        if (StringUtils.isStickBlank(originStr))
            return "";
        if (valiDateTimeWithLongFormat(originStr)) {
            return originStr;
        }
        try {
            Long dateLong = Long.parseLong(originStr);
            Timestamp stamp = new Timestamp(dateLong);
            return stamp.toString();
        } catch (Exception e) {
            return originStr;
        }
    }

    /**
     * This method checks date with Time in 'yyyy-MM-dd HH:mm:ss.SSS' format.
     * Eg:2002-05-30 09:00:00.000
     *
     * @param timeStr
     * @return boolean
     */
    private static boolean valiDateTimeWithLongFormat(String timeStr) {
        // Accepts years 1900 to 2099, a month and day with an optional leading zero, hour 0 to 23
        // and one to three fraction digits; matches() requires the whole string to fit.
        String format = "((19|20)[0-9]{2})-(0?[1-9]|1[012])-(0?[1-9]|[12][0-9]|3[01]) ([01]?[0-9]|2[0-3]):[0-5][0-9]:[0-5][0-9].([0-9][0-9][0-9]|[0-9][0-9]|[0-9])";
        Pattern pattern = Pattern.compile(format);
        Matcher matcher = pattern.matcher(timeStr);

        return matcher.matches();
    }

    /**
     * The stored value is subtracted from the device clock, so it must be device time minus server
     * time; e.g. a device 2000 ms ahead stores 2000.
     */
    public static long getServerClockTime() {
        long diff = AppPrefs.getDiffTimeFromServer();
        final Date currentNow = new Date();
        return currentNow.getTime() - diff;
    }


    /**
     * Under one hour this gives mm:ss, from one hour on HH:mm:ss, e.g. 125 gives "02:05" and 3725
     * gives "01:02:05". Zero or negative input gives "00:00", and 360000 seconds (100 hours) or
     * more is capped at "99:59:59".
     */
    public static String secToTime(int time) {
        String timeStr;
        int hour;
        int minute;
        int second;
        if (time <= 0)
            return "00:00";
        else {
            minute = time / 60;
            if (minute < 60) {
                second = time % 60;
                timeStr = unitFormat(minute) + ":" + unitFormat(second);
            } else {
                hour = minute / 60;
                // 超过99小时按上限显示
                if (hour > 99) {
                    timeStr = "99:59:59";
                } else {
                    minute = minute % 60;
                    second = time - hour * 3600 - minute * 60;
                    timeStr = unitFormat(hour) + ":" + unitFormat(minute) + ":" + unitFormat(second);
                }
            }
        }
        return timeStr;
    }

    /**
     * Only 0 to 9 are padded; other values print as they are, e.g. 7 gives "07" and 123 gives
     * "123".
     */
    public static String unitFormat(int i) {
        String retStr;
        if (i >= 0 && i < 10)
            retStr = "0" + Integer.toString(i);
        else
            retStr = "" + i;
        return retStr;
    }

    /**
     * Public and non-final, so other classes can change the pattern used below.
     */
    public static String DATE_FORMAT_NORMAL = "yyyy-MM-dd HH:mm:ss";

    public static String getFormatDateNormalTime(Date date) {
        // Locale.ENGLISH keeps the digits ASCII whatever the device locale is.
        SimpleDateFormat sf = new SimpleDateFormat(DATE_FORMAT_NORMAL, Locale.ENGLISH);
        return sf.format(date);
    }

}
