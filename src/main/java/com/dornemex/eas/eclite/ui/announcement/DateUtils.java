/*
 * Static date helpers for the announcement screens: shared SimpleDateFormat constants, millisecond
 * time-span constants, and methods that turn a timestamp or Date into display text.
 * parseToFormatDate parses a full date-time string and passes its millis to getFormatDate, which
 * asks getDatePattern to pick a format by how far the time lies from the start of today and of
 * this year. The relative-date methods format both now and the given date with one pattern and
 * compare the parts before the first space. changeToTimeStamp normalises either a date-time string
 * or epoch millis into text, and getServerClockTime corrects the local clock by a stored offset.
 */
package com.dornemex.eas.eclite.ui.announcement;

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

/**
 * 日期处理类
 */
@SuppressWarnings("unused") public final class DateUtils {

    /**
     * Private constructor, since only static members are used.
     */
    private DateUtils() {
    }

    /**
     * 一秒钟
     */

    public static final long ONE_SECOND = 1000;

    /**
     * 一分钟
     */

    public static final long ONE_MINUTE = ONE_SECOND * 60;

    /**
     * 一小时
     */

    public static final long ONE_HOUR = ONE_MINUTE * 60;

    /**
     * 一天
     */

    public static final long ONE_DAY = ONE_HOUR * 24;

    /**
     * 一周
     */
    public static final long ONE_WEEK = ONE_DAY * 7;

    /**
     * 一月
     */

    public static final long ONE_MONTH = ONE_DAY * 30;

    /**
     * 一年
     */

    public static final long ONE_YEAR = ONE_DAY * 360;

    /**
     * Returned by parseToFormatDate for empty input and whenever parsing or formatting fails.
     */
    private static final String EMPTY = "";


    /**
     * 昨天
     */
    public static final SimpleDateFormat YESTERDAY = new SimpleDateFormat(AndroidUtils.s(R.string.yesterday), Locale.getDefault());

    /**
     * HH:mm
     */
    public static final SimpleDateFormat HH_MM = new SimpleDateFormat("HH:mm", Locale.getDefault());


    /**
     * HH:mm:ss
     */
    public static final SimpleDateFormat HH_MM_SS = new SimpleDateFormat("HH:mm:ss", Locale.getDefault());


    /**
     * 星期
     */
    public static final SimpleDateFormat EEEE = new SimpleDateFormat("EEEE", Locale.getDefault());

    /**
     * MM-dd
     */
    public static final SimpleDateFormat MM_DD = new SimpleDateFormat("MM-dd", Locale.getDefault());

    /**
     * yyyy-MM-dd
     */
    public static final SimpleDateFormat YYYY_MM_DD = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
    /**
     * yyyy.MM.dd
     */
    public static final SimpleDateFormat YYYY_MM_DD_2 = new SimpleDateFormat("yyyy.MM.dd", Locale.getDefault());

    /**
     * yy-M-d H:mm
     */
    public static final SimpleDateFormat YY_M_D_H_MM = new SimpleDateFormat("yy-M-d H:mm", Locale.getDefault());

    /**
     * yyyy-MM-dd HH:mm
     */
    public static final SimpleDateFormat YYYY_MM_DD_HH_MM = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());

    /**
     * yyyy-MM-dd HH:mm:ss
     */
    public static final SimpleDateFormat YYYY_MM_DD_HH_MM_SS = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());

    /**
     * 格式取自资源 date_format_1
     */
    public static final SimpleDateFormat YYYY_MM_DD_HH_MM_SS_1 = new SimpleDateFormat(AndroidUtils.s(R.string.date_format_1), Locale.getDefault());

    /**
     * yyyy-MM-dd HH:mm:ss.SSS
     */

    public static final SimpleDateFormat YYYY_MM_DD_HH_MM_SS_SSS = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.getDefault());

    /*
     * 将 yyyy-MM-dd HH:mm:ss 格式的时间转为展示用的格式，解析失败时返回空串
     */
    public static String parseToFormatDate(String timestampString) {

        // Stays empty if parse or format throws, because the catch leaves it untouched.
        String formDateStr = EMPTY;
        if (TextUtils.isEmpty(timestampString)) {
            return EMPTY;
        }

        try {
            // Input must fit yyyy-MM-dd HH:mm:ss; a string holding only a date part makes parse
            // throw, and the method returns empty.
            Date date = YYYY_MM_DD_HH_MM_SS.parse(timestampString);
            formDateStr = getFormatDate(date.getTime());
        } catch (Exception e) {
        }

        return formDateStr;
    }

	/*
     * 获取格式化后的日期
	 */

    public static String getFormatDate(long timestamp) {
        // The chosen pattern depends on the current time, so the same timestamp can render
        // differently on different days.
        SimpleDateFormat sdf = getDatePattern(timestamp);
        return sdf.format(timestamp);
    }

    /**
     * 获取日期展示模式
     */
    private static SimpleDateFormat getDatePattern(long timestamp) {
        Calendar calendar = Calendar.getInstance();
        // Both boundaries come from the same Calendar snapshot of now.
        final long todaybegin = getTodayBegin(calendar);
        final long yearbegin = getYearBegin(calendar);
        SimpleDateFormat sdf;
        // Branches are tested in order against today's start T, and the first match wins. A time
        // in [T, T+ONE_DAY) shows HH:mm, and one from T-ONE_DAY up to T uses the yesterday
        // resource pattern. For example, T minus 3 days gives the weekday name, while T minus 10
        // days gives MM-dd if still after the year start, else yyyy-MM-dd.
        if (timestamp >= todaybegin && timestamp < todaybegin + ONE_DAY) {
            // 当天
            sdf = HH_MM;
        } else if (timestamp >= todaybegin - ONE_DAY) {
            // 昨天
            sdf = YESTERDAY;

        } else if (timestamp >= todaybegin - ONE_DAY * 6) {
            // 一周内
            sdf = EEEE;
        } else if (timestamp >= yearbegin) {
            // 今年内
            sdf = MM_DD;
        } else {
            sdf = YYYY_MM_DD;
        }
        return sdf;
    }

    private static long getTodayBegin(Calendar calendar) {
        // A GregorianCalendar built from year, month and day alone is midnight of today in the
        // default time zone.
        return new GregorianCalendar(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DATE)).getTimeInMillis();
    }

    private static long getYearBegin(Calendar calendar) {
        // Midnight of January 1 of the current year.
        return new GregorianCalendar(calendar.get(Calendar.YEAR), Calendar.JANUARY, 1, 0, 0).getTimeInMillis();
    }


    public static String getRelativeDate(Date date) {

        String data = "";
        try {
            Date dt = new Date();
            // Now and the given date go through the same resource pattern, so after splitting on
            // spaces, index 0 is compared as the date part and index 1 is used as the time.
            String currentTime = YYYY_MM_DD_HH_MM_SS_1.format(dt);
            String time = YYYY_MM_DD_HH_MM_SS_1.format(date);
            String[] currentTimes = currentTime.split(" ");
            String[] times = time.split(" ");
            if (currentTimes[0].equals(times[0])) {
                // Same day: the today string is prefixed to the time part with its last three
                // characters removed (10:15:30 would become 10:15).
                data = AndroidUtils.s(com.lanretia.sdk.R.string.today) + times[1].substring(0, times[1].length() - 3);
            } else if (currentTime.substring(0, 4).equals(time.substring(0, 4))) {// 同一年内
                // Within the same year, as judged by the first four characters, the first five
                // characters and the last three are dropped.
                data = time.substring(5, time.length() - 3);
            } else {
                data = time.substring(0, time.length() - 3);
            }
        } catch (Exception e) {
            // Any exception, including a null date or a string shorter than the substrings expect,
            // yields the ext_188 resource text.
            data = AndroidUtils.s(R.string.ext_188);

        }
        return data;

    }

    public static String getDateByFormat(Date date, String format) {
        // A new formatter is built on each call with the default locale; an invalid pattern throws
        // IllegalArgumentException to the caller.
        SimpleDateFormat sdf = new SimpleDateFormat(format);
        return sdf.format(date);
    }

    public static String getRelativeDateUnYear(Date date) {
        String data = "";
        try {
            Date dt = new Date();
            String currentTime = YYYY_MM_DD_HH_MM_SS_1.format(dt);
            String time = YYYY_MM_DD_HH_MM_SS_1.format(date);
            String[] currentTimes = currentTime.split(" ");
            String[] times = time.split(" ");
            if (currentTimes[0].equals(times[0])) {
                data = AndroidUtils.s(com.lanretia.sdk.R.string.today) + times[1].substring(0, times[1].length() - 3);
            } else {
                // Unlike getRelativeDate there is no year branch: every other day drops the first
                // five characters and the last three.
                data = time.substring(5, time.length() - 3);
            }
        } catch (Exception e) {
            // Failures return the unknow resource text rather than ext_188.
            data = AndroidUtils.s(R.string.unknow);

        }
        return data;

    }
    public static String getRelativeDateUnYearByFormat(Date date, String format) {
        String data = "";
        try {
            Date dt = new Date();
            // Same logic as getRelativeDateUnYear with a caller-supplied pattern. The pattern
            // needs a space between date and time, or times[1] throws and the unknow text is
            // returned.
            SimpleDateFormat sdf1 = new SimpleDateFormat(format);
            String currentTime = sdf1.format(dt);
            String time = sdf1.format(date);
            String[] currentTimes = currentTime.split(" ");
            String[] times = time.split(" ");
            if (currentTimes[0].equals(times[0])) {
                data = AndroidUtils.s(com.lanretia.sdk.R.string.today) + times[1].substring(0, times[1].length() - 3);
            } else {
                data = time.substring(5, time.length() - 3);
            }
        } catch (Exception e) {
            data = AndroidUtils.s(R.string.unknow);

        }
        return data;

    }

    public static String changeToTimeStamp(String lastMTimestamp) {
        String dateStr = "";
        // Blank input returns an empty string.
        if (StringUtils.isStickBlank(lastMTimestamp)) {
            return dateStr;
        }
        // A string already in the long date-time form, with a one to three digit fraction, passes
        // through unchanged.
        if (valiDateTimeWithLongFormat(lastMTimestamp)) {
            dateStr = lastMTimestamp;
        } else {
            try {
                // Otherwise the text is read as epoch milliseconds and rendered by
                // Timestamp.toString in the default time zone; for example, 1500 gives a value
                // ending in .5.
                Long dateLong = Long.parseLong(lastMTimestamp);
                Timestamp stamp = new Timestamp(dateLong.longValue());
                dateStr = stamp.toString();
            } catch (Exception e) {
                // Text that is neither form is returned as given.
                dateStr = lastMTimestamp;
            }
        }
        return dateStr;
    }

    private static boolean valiDateTimeWithLongFormat(String dateTime) {
        // Years 1900 to 2099, month and day with an optional leading zero, hour 0 to 23, then a
        // separator character and one to three digits; matches() requires the whole string to fit.
        String eL = "((19|20)[0-9]{2})-(0?[1-9]|1[012])-(0?[1-9]|[12][0-9]|3[01]) ([01]?[0-9]|2[0-3]):[0-5][0-9]:[0-5][0-9].([0-9][0-9][0-9]|[0-9][0-9]|[0-9])";
        Pattern p = Pattern.compile(eL);
        Matcher m = p.matcher(dateTime);
        boolean b = m.matches();
        return b;
    }

    /**
     * 获取与服务器时间同步后的时间
     */
    public static long getServerClockTime() {
        long diff = AppPrefs.getDiffTimeFromServer();
        Date d = new Date();
        // The stored offset is subtracted from the local clock; for example, a local time of 10000
        // ms with a diff of 2000 returns 8000.
        return d.getTime() - diff;
    }

}
