/*
 * Static helpers that turn date strings, Date objects and epoch milliseconds into display text,
 * built on top of the platform DateUtils. Most string inputs are parsed with the "yyyy-MM-dd
 * HH:mm" pattern in the US locale and then reformatted. When parsing fails, most string methods
 * return the input unchanged, so callers get raw text rather than an error. Relative labels such
 * as today or yesterday, and weekday names, come from string resources. getZWeek is the exception
 * and returns fixed Chinese labels. Each call creates its own SimpleDateFormat, so no formatter is
 * shared between threads.
 */
package com.melvenix.android.util;

import com.lanretia.sdk.R;
import com.dornemex.eas.eclite.ui.utils.PrettyDateFormat;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DateUtils extends android.text.format.DateUtils {

	public static String DATE_FORMAT_EEE = "EEE MMM dd HH:mm:ss.SSS z yyyy";
	public static String DATE_FORMAT = "yyyy-MM-dd HH:mm";
	public static String TIME_FORMAT = "mm:ss";
	
	/**
	 * 获取当天结束时间日期格式
	 */
	public static String getEndTimeOfToday(String format){   
	    Calendar cal = Calendar.getInstance();   
	    // Only year through second are replaced, and MILLISECOND keeps the current value. The SSS
	    // field of DATE_FORMAT_EEE will therefore show the current milliseconds, not 999.
	    cal.set(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DATE), 23, 59, 59);   
	    Date date = cal.getTime();   
	    SimpleDateFormat sf = new SimpleDateFormat(format, Locale.ENGLISH);
	
		return sf.format(date);

	}   
	public static String getEndTimeOfToday(){   
	    return getEndTimeOfToday(DATE_FORMAT_EEE);
	}   
	public static String DATE_FORMAT_DAY = "yyyy-MM-dd";
	public static String DATE_FORMAT_MdHm = "MM-dd HH:mm";
	public static String DATE_FORMAT_Hm = "HH:mm";
	public static String DATE_FORMAT_NORMAL = "yyyy-MM-dd HH:mm:ss";
	
	public static String getFormatTime(Date date){
		// Because the pattern is "mm:ss", hours are dropped. For example, a time of 13:05:09
		// formats as "05:09".
		SimpleDateFormat sf = new SimpleDateFormat(TIME_FORMAT, Locale.ENGLISH);
		
		return sf.format(date);
	}
	
	public static String getFormatHmStr(String date) {
		return getFormatDateTime(date, DATE_FORMAT_Hm);
	}
	
	public static String getFormatTime(){   
	    return getFormatTime(new Date());   
	}   
	
	public static String getFormatMdHmStr(String date) {
		// Input is expected as DATE_FORMAT. If parsing fails, the original string is returned as
		// is.
		if (date == null) return null;
		
		SimpleDateFormat sdf = new SimpleDateFormat(DATE_FORMAT, Locale.US);
		try {
			Date d =  sdf.parse(date);
			// The output formatter has no explicit locale, so it uses the device default.
			SimpleDateFormat sdf1 = new SimpleDateFormat(DATE_FORMAT_MdHm);
			
			date = sdf1.format(d);
		} catch (ParseException e) {
			
		}
		return date;
	}
	
	public static String getTimelineFormatDate(String time) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        PrettyDateFormat prettyDateFormat = new PrettyDateFormat("# HH:mm", "M月dd日");
        try {
            // Blank input, and any exception while parsing or formatting, both give an empty
            // string.
            if (!com.dornemex.eas.eclite.ui.utils.StringUtils.isBlank(time)) {
                Date date = simpleDateFormat.parse(time);
                return prettyDateFormat.format(date);
            }
        } catch (Exception e) {
        }
        return "";
    }
	
	/**
	 * The parsed day is compared with today, then yesterday, then the day before, as "yyyy-MM-dd"
	 * strings. Anything older, or input that does not parse, falls through to getFormatChDayStr.
	 */
	public static String getFormatMyChDayStr(String d) {
		SimpleDateFormat sdf = new SimpleDateFormat(DATE_FORMAT, Locale.US);
		try {
			Date dt = sdf.parse(d);
			Calendar calendar = Calendar.getInstance();
			calendar.setTime(dt);
			Calendar curC = Calendar.getInstance();
			SimpleDateFormat sdf1 = new SimpleDateFormat(DATE_FORMAT_DAY, Locale.US);
			String curDate = sdf1.format(curC.getTime());
			String date = sdf1.format(calendar.getTime());
			if (curDate.equals(date)) {
				return com.dornemex.eas.eclite.ui.utils.AndroidUtils.s(R.string.today);
			}
			// Steps back exactly 86400000 ms (24 hours) from the current instant, and the day
			// string is compared again.
			long l_b = curC.getTimeInMillis() - 86400000;
			curC.setTimeInMillis(l_b);
			if (sdf1.format(curC.getTime()).equals(date)) {
				return com.dornemex.eas.eclite.ui.utils.AndroidUtils.s(com.melvenix.client.R.string.yesterday);
			}
			// l_b already holds now minus one day, so subtracting again reaches two days back.
			l_b = l_b - 86400000;
			curC.setTimeInMillis(l_b);
			if (sdf1.format(curC.getTime()).equals(date)) {
				return com.dornemex.eas.eclite.ui.utils.AndroidUtils.s(com.melvenix.client.R.string.the_day_before_yesterdy);
			}
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return getFormatChDayStr(d);
	}
	
	public static String getFormatChDayStr(String date) {
		if (date == null) return null;
		
		SimpleDateFormat sdf = new SimpleDateFormat(DATE_FORMAT, Locale.US);
		try {
			Date d =  sdf.parse(date);
			Calendar calendar = Calendar.getInstance();
			calendar.setTime(d);
			int year = calendar.get(Calendar.YEAR);
			// Calendar.MONTH is zero-based, so 1 is added to get the month as people count it.
			int month = calendar.get(Calendar.MONTH) + 1;
			int day = calendar.get(Calendar.DAY_OF_MONTH);
			int curYear = Calendar.getInstance().get(Calendar.YEAR);
			
			// A date in the current year uses the short resource pattern with (month, day). Other
			// years use the full pattern with (year, month, day).
			if (curYear == year) {
				date = String.format(AndroidUtils.s(com.melvenix.client.R.string.date_fmt_str), month, day);
			} else {
				date = String.format(AndroidUtils.s(com.melvenix.client.R.string.full_date_fmt_str), year, month, day);
			}
			
		} catch (ParseException e) {}
		
		return date;
	}
	
	public static String getFormatDayStr(String date) {
		if (date == null) return null;
		
		// DateFormat.parse(String) reads from the start of the text and ignores what follows. So
		// an input in "yyyy-MM-dd HH:mm" form comes back as just its "yyyy-MM-dd" part.
		SimpleDateFormat sdf = new SimpleDateFormat(DATE_FORMAT_DAY, Locale.US);
		try {
			Date d =  sdf.parse(date);
			date = sdf.format(d);
			
		} catch (ParseException e) {}
		
		return date;
	}
	
	public static boolean isSameDay(String date1, String date2) {
		if (date1 == null || date2 == null) return false;
		
		// Both inputs are reduced to the day part before comparing. If either fails to parse, its
		// raw text is compared instead.
		String f1 = getFormatDayStr(date1);
		String f2 = getFormatDayStr(date2);
		
		if (f1 == null || f2 == null) return false;
		
		return f1.equals(f2);
	}
	
	public static String getFormatDateTime(String date, String format) {
		if (date == null) return null;
		// A null format returns the input untouched and skips parsing altogether.
		if (format == null) return date;
		
		SimpleDateFormat sdf = new SimpleDateFormat(DATE_FORMAT, Locale.US);
		try {
			Date d =  sdf.parse(date);
			// The target pattern is applied with the device default locale, unlike the US locale
			// used for parsing.
			SimpleDateFormat sdf1 = new SimpleDateFormat(format);
			date = sdf1.format(d);
		} catch (ParseException e) {
			
		}
		return date;
	}
	
	public static String getFormatDateTime(Date date){   
		
		SimpleDateFormat sf = new SimpleDateFormat(DATE_FORMAT, Locale.ENGLISH);

		return sf.format(date);
	}   
	
	/**
	 * 格式化年月日时分秒
	 */
	public static String getFormatDateNormalTime(long time){    
	    // time is milliseconds since the epoch, rendered in the default time zone.
	    Date date = new Date(time);   
		SimpleDateFormat sf = new SimpleDateFormat(DATE_FORMAT_NORMAL, Locale.ENGLISH);

		return sf.format(date);
	}  
	
	/**
	 * 格式化年月日时分秒
	 */
	public static String getFormatDateNormalTime(Date date){   
		
		SimpleDateFormat sf = new SimpleDateFormat(DATE_FORMAT_NORMAL, Locale.ENGLISH);

		return sf.format(date);
	}  
	
	/**
	 * 获取当前输入时间是周几
	 */
	public static String getWeek(Date date){ 
	    Calendar calendar = Calendar.getInstance();
	    calendar.setTime(date);   
	    // DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday. For example, 4 selects the
	    // Wednesday resource.
	    int week = calendar.get(Calendar.DAY_OF_WEEK);
	    String s;
	    switch (week) {   
	        case 7:   
	            s = AndroidUtils.s(com.melvenix.client.R.string.Saturday);   //周六
	        	break;   
	        case 6:   
	            s = AndroidUtils.s(com.melvenix.client.R.string.Friday);   //周五
	        	break;   
	        case 5:   
	            s = AndroidUtils.s(com.melvenix.client.R.string.Thursday);   //周四
	        	break;   
	        case 4:   
	            s = AndroidUtils.s(com.melvenix.client.R.string.Wednesday);   //周三
	        	break;   
	        case 3:   
	            s = AndroidUtils.s(com.melvenix.client.R.string.Tuesday);   //周二
	        	break;   
	        case 2:   
	            s = AndroidUtils.s(com.melvenix.client.R.string.Monday);   //周一
	        	break;   
	        case 1:   
	            s = AndroidUtils.s(com.melvenix.client.R.string.Sunday);   //周日
	        	break;   
	        default: 
	        	s = AndroidUtils.s(com.melvenix.client.R.string.Unrecognized);   //未识别
	        	break;
	    }
	    return s;
	}   
	
	/**
	 * 获取当前输入时间是周几
	 */
	public static String getZWeek(long time){  
	    Date date = new Date(time);   
	    Calendar calendar = Calendar.getInstance();
	    calendar.setTime(date);   
	    int week = calendar.get(Calendar.DAY_OF_WEEK);
	    String s;
	    // This uses the same DAY_OF_WEEK mapping as getWeek, but returns literal Chinese labels
	    // that do not follow the app's locale.
	    switch (week) {   
	        case 7:   
	            s = "周六";   
	        	break;   
	        case 6:   
	            s = "周五";   
	        	break;   
	        case 5:   
	            s = "周四";   
	        	break;   
	        case 4:   
	            s = "周三";   
	        	break;   
	        case 3:   
	            s = "周二";   
	        	break;   
	        case 2:   
	            s = "周一";   
	        	break;   
	        case 1:   
	            s = "周日";   
	        	break;   
	        default: 
	        	s = "未识别";
	        	break;
			}
	    return s;
	}  
}
