package com.melvenix.android.ui.activity;

import android.Manifest;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.CalendarContract;
import android.widget.ListView;
import android.widget.TextView;

import com.dornemex.eas.eclite.support.net.HttpRemoter;
import com.melvenix.android.StartEnv;
import com.melvenix.android.domain.MarkInfo;
import com.melvenix.client.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import standin.chat.TodoEndpoints;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The marks list: the user's marks show in the list, newest first; a mark's reminder goes to the calendar. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartEnv.App.class)
public class MarksListTest {

    /** The phone's calendar (a host program): one calendar, the events written to it. */
    public static class PhoneCalendar extends ContentProvider {
        static final List<ContentValues> events = new ArrayList<ContentValues>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            MatrixCursor c = new MatrixCursor(new String[]{"_id"});
            if (uri.getPath().startsWith("/calendars")) {
                c.addRow(new Object[]{7L});
            }
            return c;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            if (uri.getPath().startsWith("/events")) {
                events.add(values);
                return ContentUris.withAppendedId(uri, events.size());
            }
            return ContentUris.withAppendedId(uri, 1);
        }

        @Override
        public int delete(Uri uri, String s, String[] a) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues v, String s, String[] a) {
            return 0;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }
    }

    private static void mark(String title, String from) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(StartEnv.chat.baseUrl() + TodoEndpoints.BASE + "mark/add.action").openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("openToken", HttpRemoter.openToken);
        try (OutputStream out = c.getOutputStream()) {
            out.write(("title=" + URLEncoder.encode(title, "UTF-8") + "&headerName=" + URLEncoder.encode(from, "UTF-8")).getBytes("UTF-8"));
        }
        assertEquals(200, c.getResponseCode());
    }

    @Test
    public void theMarksListShowsTheUsersMarks() throws Exception {
        StartEnv.logIn();
        mark("周五前提交季度报告", "李四");
        mark("下午三点开会", "王五");

        TagListActivity marks = Robolectric.buildActivity(TagListActivity.class).setup().get();
        ListView list = (ListView) marks.getSupportFragmentManager().findFragmentById(R.id.fag_ll_content).getView();
        StartEnv.await(() -> list.getAdapter().getCount() == 2, 5000);
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("下午三点开会", ((MarkInfo) list.getAdapter().getItem(0)).title);
        assertEquals("王五", ((MarkInfo) list.getAdapter().getItem(0)).headerName);
        assertEquals("周五前提交季度报告", ((MarkInfo) list.getAdapter().getItem(1)).title);

        // a tap on a mark sets its reminder for tomorrow morning in the phone's calendar
        list.performItemClick(null, 0, 0);
        Intent set = shadowOf(marks).getNextStartedActivity();
        Robolectric.setupContentProvider(PhoneCalendar.class, CalendarContract.AUTHORITY);
        shadowOf(marks.getApplication()).grantPermissions(Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR);
        SetCalendarActivity calendar = Robolectric.buildActivity(SetCalendarActivity.class, set).setup().get();
        calendar.findViewById(R.id.set_calendar_tomorrow).performClick();
        assertEquals(1, PhoneCalendar.events.size());
        ContentValues event = PhoneCalendar.events.get(0);
        assertEquals("下午三点开会", event.getAsString(CalendarContract.Events.TITLE));
        assertEquals(7L, (long) event.getAsLong(CalendarContract.Events.CALENDAR_ID));
        Calendar start = Calendar.getInstance();
        start.setTimeInMillis(event.getAsLong(CalendarContract.Events.DTSTART));
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DAY_OF_YEAR, 1);
        assertEquals(tomorrow.get(Calendar.DAY_OF_YEAR), start.get(Calendar.DAY_OF_YEAR));
        assertEquals(9, start.get(Calendar.HOUR_OF_DAY));
    }
}
