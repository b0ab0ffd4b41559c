/*
 * Offers reminder slots for a MarkInfo passed in the launching Intent and writes the chosen one
 * into the device calendar. onCreate reads the intent, binds the four rows and fills their labels
 * from the current time. onResume asks for the calendar permission group and shows either the rows
 * or a tip view depending on the result. A tap on one of the first three rows computes a start and
 * end time through CalendarUtils and inserts an event directly. The custom row instead opens the
 * system editor with request code 10 and watches the calendar events provider until that editor
 * returns or the screen is destroyed.
 */
package com.melvenix.android.ui.activity;

import android.content.ContentResolver;
import android.content.Intent;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.CalendarContract;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.talveren.utils.permissions.OnPermission;
import com.talveren.utils.permissions.Permission;
import com.talveren.utils.permissions.XXPermissions;
import com.melvenix.android.domain.CalendarModel;
import com.melvenix.android.domain.MarkInfo;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.ui.view.SettingItemView;
import com.melvenix.android.util.CalendarUtils;
import com.melvenix.android.util.DateUtils;
import com.melvenix.android.util.TrackUtil;
import com.melvenix.client.R;

import java.util.Calendar;
import java.util.List;

public class SetCalendarActivity extends SwipeBackActivity implements View.OnClickListener {
    /**
     * The item the reminder is about, read from the "bundle_key_markinfo" extra; every insert and
     * the custom-editor path use it.
     */
    private MarkInfo markInfo = null;
    private SettingItemView itemAfter;
    private SettingItemView itemTomorrow;
    private SettingItemView itemNextWeek;
    private SettingItemView itemUserDefined;
    private TextView tipsPermissionView;
    /**
     * The time at creation, used only to build the row labels; clicks take a fresh Calendar, so
     * stored event times follow the moment of the tap.
     */
    private Calendar mCalendar = null;
    /**
     * Bounds of the last event inserted from a preset row; each preset recomputes both, deriving
     * the end from the start.
     */
    private long startTime, endTime;
    private ContentResolver contentResolver;
    /**
     * Set once the user has been sent to system permission settings, so a later permanent denial
     * closes the screen instead of opening settings again.
     */
    private boolean permissionSettingsShown = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_set_calendar);
        // Reads the extra before the views are bound; finish() only schedules closing, so the rest
        // of onCreate still runs even when markInfo is null.
        initIntentData(getIntent());
        contentResolver = getContentResolver();
        itemAfter = (SettingItemView)findViewById(R.id.set_calendar_after);
        itemTomorrow = (SettingItemView)findViewById(R.id.set_calendar_tomorrow);
        itemNextWeek = (SettingItemView)findViewById(R.id.set_calendar_nextweek);
        itemUserDefined = (SettingItemView)findViewById(R.id.set_calendar_userdefined);
        tipsPermissionView = (TextView) findViewById(R.id.set_calendar_permission);

        itemAfter.setOnClickListener(this);
        itemTomorrow.setOnClickListener(this);
        itemNextWeek.setOnClickListener(this);
        itemUserDefined.setOnClickListener(this);

        mCalendar = Calendar.getInstance();

        itemAfter.setIcon(R.drawable.mark_tip_today);
        itemAfter.setDownLineStatus(View.VISIBLE);
        // When CalendarUtils reports the day is about to roll over, the first row gets the
        // calendar_after label and its time has no today prefix; otherwise it reads as today.
        boolean isTurnDay = CalendarUtils.isWillTurnDay(mCalendar);
        String todaykey;
        if(isTurnDay) {
            todaykey = getString(R.string.calendar_after);
        } else {
            todaykey = getString(R.string.calendar_today);
        }
        itemAfter.setKey(todaykey);
        // The shown hour and minute come from getAfterCalendarStartTime applied to mCalendar, the
        // same helper a tap calls with the current time.
        String todayvalue = DateUtils.getFormatHmStr(DateUtils.getFormatDateNormalTime(CalendarUtils.getAfterCalendarStartTime(mCalendar)));
        if (!isTurnDay) {
            todayvalue = getString(com.lanretia.sdk.R.string.today) + todayvalue;
        }
        itemAfter.setValue(todayvalue);
        itemAfter.setDownLineStatus(View.VISIBLE);

        itemTomorrow.setIcon(R.drawable.mark_tip_tomorrow);
        itemTomorrow.setDownLineStatus(View.VISIBLE);
        itemTomorrow.setKey(getString(R.string.calendar_tomorrow));
        String zweek = DateUtils.getZWeek(CalendarUtils.getTomorrowCalendarStartTime(mCalendar));
        itemTomorrow.setValue(getString(R.string.calendar_tomorrow_value, zweek));

        itemNextWeek.setIcon(R.drawable.mark_tip_nextweek);
        itemNextWeek.setDownLineStatus(View.VISIBLE);
        itemNextWeek.setKey(getString(R.string.calendar_nextweek));
        itemNextWeek.setValue(getString(R.string.calendar_nextweek_value));

        itemUserDefined.setIcon(R.drawable.mark_tip_select);
        itemUserDefined.setArrowStatus(View.VISIBLE);
        // The custom row opens another screen, so it shows an arrow and has no bottom divider.
        itemUserDefined.setDownLineStatus(View.GONE);
        itemUserDefined.setKey(getString(R.string.calendar_userdefined));
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        getTitleBar().setTopTitle(R.string.title_set_calendar);
        mTitleBar.changeStatusBarStyle(this, true);
    }

    private void initIntentData(Intent intent) {
        if(intent == null) {
            finish();
        } else {
            markInfo = (MarkInfo)intent.getSerializableExtra("bundle_key_markinfo");
            if(markInfo == null) {
                finish();
            }
        }
    }

    @Override
    public void onClick(View v) {
        // While CalendarUtils reports the calendar unusable, every tap is ignored, so neither
        // tracking nor an insert happens.
        if(!CalendarUtils.isCanUseCalendar(this))
            return;
        switch (v.getId()) {
            case R.id.set_calendar_after:
                TrackUtil.traceEvent(this, "mark_set_alarm", "today");
                TrackUtil.traceCountlyEvent("mark_notify_today");
                // Each preset follows the same steps: start time from a fresh Calendar, end time
                // derived from it, then an insert for markInfo.
                startTime = CalendarUtils.getAfterCalendarStartTime(Calendar.getInstance());
                endTime = CalendarUtils.getCalendarEndTime(startTime);
                CalendarUtils.insertCalendarTask(this, startTime, endTime, markInfo);
                break;
            case R.id.set_calendar_tomorrow:
                TrackUtil.traceEvent(this, "mark_set_alarm", "tomorrow");
                startTime = CalendarUtils.getTomorrowCalendarStartTime(Calendar.getInstance());
                endTime = CalendarUtils.getCalendarEndTime(startTime);
                CalendarUtils.insertCalendarTask(this, startTime, endTime, markInfo);
                break;
            case R.id.set_calendar_nextweek:
                TrackUtil.traceEvent(this, "mark_set_alarm", "next_monday");
                startTime = CalendarUtils.getNextWeekCalendarStartTime(Calendar.getInstance());
                endTime = CalendarUtils.getCalendarEndTime(startTime);
                CalendarUtils.insertCalendarTask(this, startTime, endTime, markInfo);
                break;
            case R.id.set_calendar_userdefined:
                TrackUtil.traceEvent(this,"mark_set_alarm", "choose");
                TrackUtil.traceCountlyEvent("mark_notify_someday");
                if(markInfo != null) {
                    try {
                        // Watches the events URI and its descendants so that a save in the
                        // external editor is noticed; a failure to register is ignored and the
                        // editor still opens.
                        contentResolver.registerContentObserver(Uri.parse("content://com.android.calendar/events"), true, contentObserver);
                    } catch (Exception e) {
                    }
                    CalendarModel calendarModel = markInfo.changeToCalendarModel();
                    // Request code 10 must match the check in onActivityResult, which stops
                    // watching when the editor returns.
                    CalendarUtils.gotoCreateCalendar(this, calendarModel, 10);
                }
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            // Unregisters in case the editor never returned; any exception is swallowed so that
            // destruction continues.
            contentResolver.unregisterContentObserver(contentObserver);
        } catch (Exception e) {
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Other request codes are ignored, and the result code is not checked, so cancelling the
        // editor also ends the watch.
        if(requestCode == 10) {
            //去设置日历事件，返回了
            try {
                contentResolver.unregisterContentObserver(contentObserver);
            } catch (Exception e) {
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so the permission check repeats after coming back from system
        // settings or from the calendar editor.
        showDialogTipUserRequestPermission();
    }
    /**
     * 没有授权，弹出授权。
     */
    private void showDialogTipUserRequestPermission() {
        XXPermissions.with(this)
                .permission(Permission.Group.CALENDAR)
                .request(new OnPermission() {
                    @Override
                    public void hasPermission(List<String> granted, boolean isAll) {
                        // With the whole group granted, the tip is hidden and the first and custom
                        // rows are shown; the tomorrow and next-week rows keep whatever visibility
                        // they already had.
                        if (isAll) {
                            tipsPermissionView.setVisibility(View.GONE);
                            itemAfter.setVisibility(View.VISIBLE);
                            itemUserDefined.setVisibility(View.VISIBLE);
                        } else {
                            // A partial grant hides every row and shows the tip in their place.
                            tipsPermissionView.setVisibility(View.VISIBLE);
                            itemAfter.setVisibility(View.GONE);
                            itemTomorrow.setVisibility(View.GONE);
                            itemNextWeek.setVisibility(View.GONE);
                            itemUserDefined.setVisibility(View.GONE);
                            itemAfter.setArrowStatus(View.GONE);
                            itemTomorrow.setArrowStatus(View.GONE);
                            itemNextWeek.setArrowStatus(View.GONE);
                            itemUserDefined.setValueStatus(View.GONE);
                        }                    }

                    @Override
                    public void noPermission(List<String> denied, boolean quick) {
                        // quick means the denial is permanent, so the user is sent to system
                        // settings once. Any other denial, or a return from settings without a
                        // grant, closes the screen.
                        if (quick && !permissionSettingsShown) {
                            permissionSettingsShown = true;
                            //被永久拒绝授权，请手动授予权限
                            Toast.makeText(SetCalendarActivity.this, "被永久拒绝授权，请手动授予权限", Toast.LENGTH_SHORT).show();
                            //如果是被永久拒绝就跳转到应用权限系统设置页面
                            XXPermissions.gotoPermissionSettings(SetCalendarActivity.this);
                        } else {
                            finish();
                        }
                    }
                });
    }
    /**
     * 设置成功后监听
     */
    ContentObserver contentObserver = new ContentObserver(null) {
        @Override
        public void onChange(boolean selfChange, Uri uri) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                String pre = CalendarContract.CONTENT_URI.toString();
                // String.matches treats pre as a regular expression and requires the whole changed
                // URI string to match it before the local tag is written.
                if(uri.toString().matches(pre)) {
                    CalendarUtils.getCalanderLastIdThenInsertLocalTag(SetCalendarActivity.this, markInfo);
                }
            }
            super.onChange(selfChange, uri);
        }
    };
}
