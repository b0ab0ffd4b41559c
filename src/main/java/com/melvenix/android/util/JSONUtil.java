package com.melvenix.android.util;

import com.melvenix.android.exception.WeiboException;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Reading values of the API's JSON.
 */
public class JSONUtil {

    /** The date in the given pattern (English month and day names); null for none. */
    public static Date parseDate(String text, String pattern) throws WeiboException {
        if (text == null || text.length() == 0) {
            return null;
        }
        try {
            return new SimpleDateFormat(pattern, Locale.ENGLISH).parse(text);
        } catch (ParseException e) {
            throw new WeiboException("Unexpected format(" + text + ") returned from the server.", e);
        }
    }
}
