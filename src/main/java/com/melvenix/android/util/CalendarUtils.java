package com.melvenix.android.util;

import android.Manifest;
import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.provider.CalendarContract;
import android.widget.Toast;

import com.melvenix.android.domain.CalendarModel;
import com.melvenix.android.domain.MarkInfo;

import java.util.Calendar;
import java.util.TimeZone;

/**
 * Reminders of marks in the phone's calendar: the preset times and the events written there.
 */
public class CalendarUtils {

    /** "later": this many hours from now, on the hour */
    static final int AFTER_HOURS = 3;
    /** preset days start at this hour */
    static final int DAY_START_HOUR = 9;
    static final long EVENT_LENGTH = 60 * 60 * 1000L;

    public static boolean isCanUseCalendar(Context context) {
        return context.checkCallingOrSelfPermission(Manifest.permission.WRITE_CALENDAR) == PackageManager.PERMISSION_GRANTED
                && context.checkCallingOrSelfPermission(Manifest.permission.READ_CALENDAR) == PackageManager.PERMISSION_GRANTED;
    }

    public static long getAfterCalendarStartTime(Calendar now) {
        Calendar c = (Calendar) now.clone();
        c.add(Calendar.HOUR_OF_DAY, AFTER_HOURS);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTimeInMillis();
    }

    /** Whether "later" falls on the next day already. */
    public static boolean isWillTurnDay(Calendar now) {
        Calendar after = Calendar.getInstance();
        after.setTimeInMillis(getAfterCalendarStartTime(now));
        return after.get(Calendar.DAY_OF_YEAR) != now.get(Calendar.DAY_OF_YEAR);
    }

    public static long getTomorrowCalendarStartTime(Calendar now) {
        Calendar c = dayStart(now);
        c.add(Calendar.DAY_OF_YEAR, 1);
        return c.getTimeInMillis();
    }

    /** Next week's Monday. */
    public static long getNextWeekCalendarStartTime(Calendar now) {
        Calendar c = dayStart(now);
        do {
            c.add(Calendar.DAY_OF_YEAR, 1);
        } while (c.get(Calendar.DAY_OF_WEEK) != Calendar.MONDAY);
        return c.getTimeInMillis();
    }

    public static long getCalendarEndTime(long startTime) {
        return startTime + EVENT_LENGTH;
    }

    private static Calendar dayStart(Calendar now) {
        Calendar c = (Calendar) now.clone();
        c.set(Calendar.HOUR_OF_DAY, DAY_START_HOUR);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c;
    }

    /** Writes the mark as an event with a reminder at its start into the first calendar. */
    public static void insertCalendarTask(Activity activity, long startTime, long endTime, MarkInfo markInfo) {
        long calendarId = firstCalendarId(activity);
        if (calendarId < 0 || markInfo == null) {
            Toast.makeText(activity, "没有可用的日历", Toast.LENGTH_SHORT).show();
            return;
        }
        ContentValues event = new ContentValues();
        event.put(CalendarContract.Events.CALENDAR_ID, calendarId);
        event.put(CalendarContract.Events.TITLE, markInfo.title);
        event.put(CalendarContract.Events.DESCRIPTION, markInfo.headerName);
        event.put(CalendarContract.Events.DTSTART, startTime);
        event.put(CalendarContract.Events.DTEND, endTime);
        event.put(CalendarContract.Events.HAS_ALARM, 1);
        event.put(CalendarContract.Events.EVENT_TIMEZONE, TimeZone.getDefault().getID());
        Uri uri = activity.getContentResolver().insert(CalendarContract.Events.CONTENT_URI, event);
        if (uri == null) {
            Toast.makeText(activity, "设置提醒失败", Toast.LENGTH_SHORT).show();
            return;
        }
        ContentValues reminder = new ContentValues();
        reminder.put(CalendarContract.Reminders.EVENT_ID, Long.parseLong(uri.getLastPathSegment()));
        reminder.put(CalendarContract.Reminders.MINUTES, 0);
        reminder.put(CalendarContract.Reminders.METHOD, CalendarContract.Reminders.METHOD_ALERT);
        activity.getContentResolver().insert(CalendarContract.Reminders.CONTENT_URI, reminder);
        saveTag(activity, markInfo, uri.getLastPathSegment());
        Toast.makeText(activity, "已设置提醒", Toast.LENGTH_SHORT).show();
    }

    /** The calendar's own screen for a new event, filled from the model. */
    public static void gotoCreateCalendar(Activity activity, CalendarModel model, int requestCode) {
        Intent intent = new Intent(Intent.ACTION_INSERT, CalendarContract.Events.CONTENT_URI)
                .putExtra(CalendarContract.Events.TITLE, model.title)
                .putExtra(CalendarContract.Events.DESCRIPTION, model.description)
                .putExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, model.startTime)
                .putExtra(CalendarContract.EXTRA_EVENT_END_TIME, model.endTime);
        activity.startActivityForResult(intent, requestCode);
    }

    /** After the calendar's screen saved an event: the newest event is the mark's. */
    public static void getCalanderLastIdThenInsertLocalTag(Activity activity, MarkInfo markInfo) {
        Cursor c = activity.getContentResolver().query(CalendarContract.Events.CONTENT_URI,
                new String[]{CalendarContract.Events._ID}, null, null, CalendarContract.Events._ID + " DESC");
        if (c == null) {
            return;
        }
        try {
            if (c.moveToFirst() && markInfo != null) {
                saveTag(activity, markInfo, c.getString(0));
            }
        } finally {
            c.close();
        }
    }

    private static void saveTag(Context context, MarkInfo markInfo, String eventId) {
        context.getSharedPreferences("mark_calendar", Context.MODE_PRIVATE).edit()
                .putString(markInfo.id, eventId).apply();
    }

    private static long firstCalendarId(Context context) {
        Cursor c = context.getContentResolver().query(CalendarContract.Calendars.CONTENT_URI,
                new String[]{CalendarContract.Calendars._ID}, null, null, null);
        if (c == null) {
            return -1;
        }
        try {
            return c.moveToFirst() ? c.getLong(0) : -1;
        } finally {
            c.close();
        }
    }
}
