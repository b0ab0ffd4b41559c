/*
 * Handles the check-in reminder broadcast. On each receipt it formats the current local time as
 * HH:mm and passes it, with the weekday, to SignRemindNewHelper.query. Only when that returns true
 * does it show a notification with a custom sound that opens MobileCheckInActivity.
 * stopSignReminder cancels the alarm by rebuilding a matching PendingIntent.
 */
package com.zenleMex.checkin.receiver;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.zenleMex.checkin.activity.MobileCheckInActivity;
import com.zenleMex.checkin.dao.SignRemindNewHelper;
import com.melvenix.android.ui.push.NotificationManagerUtil;
import com.melvenix.client.R;

import java.util.Calendar;

public class CheckinRemindReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent receivedIntent) {
        Calendar mCal = Calendar.getInstance();
        int hour = mCal.get(Calendar.HOUR_OF_DAY);
        int minute = mCal.get(Calendar.MINUTE);
        String time = formatTime(hour, minute);
        // DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday.
        int day = mCal.get(Calendar.DAY_OF_WEEK);
        boolean isAllDay = SignRemindNewHelper.getInstance().query(true, day, time);
        if (isAllDay) {
            Intent toMobileCheckInIntent = new Intent(context, MobileCheckInActivity.class);
            // NEW_TASK is needed to start an activity from a receiver's context; CLEAR_TOP removes
            // activities above an existing MobileCheckInActivity.
            toMobileCheckInIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            toMobileCheckInIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            toMobileCheckInIntent.putExtra("mobileCheckInFrom", "MS");
            NotificationManagerUtil.showCommmonNotification(context, R.drawable.notify_sign_large_icon, context.getString(R.string.mobileSign_startWork_hint),
                    toMobileCheckInIntent, Uri.parse("android.resource://" + context.getPackageName() + "/" + R.raw.biaobiao));

        }
    }

    /**
     * Zero-pads both parts to two digits, e.g. 9 and 5 give "09:05" and 14 and 30 give "14:30";
     * this is the form the lookup above receives.
     */
    private String formatTime(int hour, int minute) {
        String use_time;
        if (hour < 10) {
            use_time = "0" + hour;
        } else {
            use_time = String.valueOf(hour);
        }
        if (minute < 10) {
            use_time = use_time + ":0" + minute;
        } else {
            use_time = use_time + ":" + minute;
        }
        return use_time;
    }

    /**
     * AlarmManager.cancel matches intents by filterEquals, which ignores extras, so this must use
     * the same receiver class, request code 0 and flags as the code that set the alarm.
     */
    public static void stopSignReminder(Context context) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent(context, CheckinRemindReceiver.class);
        PendingIntent pending = PendingIntent.getBroadcast(context, 0, intent, 0);
        alarmManager.cancel(pending);
    }

}
