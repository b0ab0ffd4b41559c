package com.zenleMex.checkin.activity;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.ListView;

import com.melvenix.android.StartEnv;
import com.melvenix.android.ui.activity.StartActivityTest;
import com.melvenix.client.R;
import com.zenleMex.checkin.CheckinTestEnv;
import com.zenleMex.checkin.dao.SignReminderHelper;
import com.zenleMex.checkin.domain.SignRemindNewInfo;
import com.zenleMex.checkin.receiver.CheckinRemindReceiver;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.Calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Setting a check-in reminder with its weekdays; the alarm fires and its notification opens check-in. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartEnv.App.class)
public class MobileSignReminderActivityTest {

    private CheckinTestEnv env;

    @Before
    public void setUp() throws Exception {
        env = new CheckinTestEnv();
    }

    @After
    public void tearDown() {
        env.stop();
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aReminderSetWithWeekdaysFiresAndItsNotificationOpensCheckIn() throws Exception {
        // the alarm is checked within the reminder's minute
        int second = Calendar.getInstance().get(Calendar.SECOND);
        if (second > 40) {
            Thread.sleep((61 - second) * 1000L);
        }
        Calendar now = Calendar.getInstance();
        String time = String.format("%02d:%02d", now.get(Calendar.HOUR_OF_DAY), now.get(Calendar.MINUTE));
        // check-in's settings, then its reminder row
        MobileCheckInManageActivity settings = env.openSettings();
        CheckinTestEnv.tap(settings.findViewById(R.id.sign_remind_layout_1));
        MobileSignReminderActivity reminders = CheckinTestEnv.next(settings, MobileSignReminderActivity.class);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        int before = env.attendance.reminders.size();
        // the add button shows its word
        assertTrue(StartActivityTest.showsAWord(reminders.getTitleBar().getTopRightBtn().getCompoundDrawables()[0]));

        CheckinTestEnv.tap(reminders.findViewById(R.id.tv_addRemindInfo));
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateTime(now.get(Calendar.HOUR_OF_DAY), now.get(Calendar.MINUTE));
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Intent toRepeat = shadowOf(reminders).getNextStartedActivityForResult().intent;

        // the weekend added to the working days: every day
        MobileSignRepeatActivity repeat = Robolectric.buildActivity(MobileSignRepeatActivity.class, toRepeat).setup().get();
        assertTrue(StartEnv.visibleTexts(repeat).containsAll(java.util.Arrays.asList(repeat.getString(R.string.Monday),
                repeat.getString(R.string.Saturday), repeat.getString(R.string.Sunday))));
        // an unticked day shows its box
        assertNotNull(repeat.findViewById(R.id.checkFrame6).getBackground());
        CheckinTestEnv.tap(repeat.findViewById(R.id.saturday_layout));
        CheckinTestEnv.tap(repeat.findViewById(R.id.sunday_layout));
        repeat.getTitleBar().getTopRightBtn().performClick();
        shadowOf(reminders).receiveResult(toRepeat, shadowOf(repeat).getResultCode(), shadowOf(repeat).getResultIntent());
        CheckinTestEnv.waitFor(() -> env.attendance.reminders.size() == before + 1);
        JSONObject saved = null;
        for (JSONObject r : env.attendance.reminders.values()) {
            if (time.equals(r.getString("remindTime"))) {
                saved = r;
            }
        }
        assertNotNull(saved);
        assertEquals(127, saved.getInt("remindWeekDate"));

        // the alarm fires: at the reminder's minute the notification opens check-in
        AlarmManager am = (AlarmManager) env.app.getSystemService(Context.ALARM_SERVICE);
        CheckinTestEnv.waitFor(() -> shadowOf(am).peekNextScheduledAlarm() != null);
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(am).getNextScheduledAlarm();
        assertNotNull(alarm);
        Intent fired = shadowOf(alarm.operation).getSavedIntent();
        assertEquals(CheckinRemindReceiver.class.getName(), fired.getComponent().getClassName());
        new CheckinRemindReceiver().onReceive(env.app, fired);
        NotificationManager nm = (NotificationManager) env.app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification n = shadowOf(nm).getAllNotifications().get(0);
        Intent open = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(MobileCheckInActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("MS", open.getStringExtra(MobileCheckInActivity.MOBILE_CHECKIN_FROM_KEY));
    }

    @Test
    public void anOldReminderNotYetSentIsKeptUntilTheServerHasIt() throws Exception {
        // a reminder the former version kept on the device only
        new SignReminderHelper("").queryAll(); // the check-in store is made
        android.database.sqlite.SQLiteDatabase db = env.app.openOrCreateDatabase("checkin.db", 0, null);
        db.execSQL("INSERT INTO sign_reminder (network, remindTime, isRemind, weekDays) VALUES (?, ?, ?, ?)",
                new Object[]{"", "07:45", 1, 62});
        db.close();
        MobileCheckInManageActivity settings = env.openSettings();

        // offline, the reminders are opened and left
        env.attendance.down = true;
        CheckinTestEnv.tap(settings.findViewById(R.id.sign_remind_layout_1));
        CheckinTestEnv.next(settings, MobileSignReminderActivity.class).finish();
        StartEnv.await(() -> false, 2000);

        // online again, opening them sends the old reminder to the server
        env.attendance.down = false;
        CheckinTestEnv.tap(settings.findViewById(R.id.sign_remind_layout_1));
        CheckinTestEnv.next(settings, MobileSignReminderActivity.class);
        CheckinTestEnv.waitFor(() -> remindedAt("07:45"));
        assertTrue(remindedAt("07:45"));
    }

    @Test
    public void aSwitchTheServerCannotTakeGoesBackAndSaysSo() throws Exception {
        MobileCheckInManageActivity settings = env.openSettings();
        CheckinTestEnv.tap(settings.findViewById(R.id.sign_remind_layout_1));
        MobileSignReminderActivity reminders = CheckinTestEnv.next(settings, MobileSignReminderActivity.class);
        ListView list = reminders.findViewById(R.id.list_signremind);
        // the reminders shown are the ones the server keeps
        CheckinTestEnv.waitFor(() -> list.getChildCount() > 0 && env.attendance.reminders.size() == list.getAdapter().getCount());
        SignRemindNewInfo first = (SignRemindNewInfo) list.getAdapter().getItem(0);
        boolean on = first.isRemind();

        // offline, its switch is flipped
        env.attendance.down = true;
        list.getChildAt(0).findViewById(R.id.switch_signremid).performClick();
        CheckinTestEnv.waitFor(() -> reminders.getString(R.string.ext_128).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(reminders.getString(R.string.ext_128), ShadowToast.getTextOfLatestToast());
        SignRemindNewInfo shown = (SignRemindNewInfo) list.getAdapter().getItem(0);
        assertEquals(first.getRemindTime(), shown.getRemindTime());
        assertEquals(on, shown.isRemind());
    }

    private boolean remindedAt(String time) {
        for (JSONObject r : env.attendance.reminders.values()) {
            if (time.equals(r.optString("remindTime"))) {
                return true;
            }
        }
        return false;
    }
}
