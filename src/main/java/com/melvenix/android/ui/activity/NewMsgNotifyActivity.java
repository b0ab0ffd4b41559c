/*
 * Settings screen for new-message notifications: it binds switches for receiving messages, sound,
 * vibration, the desktop icon and the push dialog to values in UserPrefs, and keeps a
 * do-not-disturb mode and its time window in step with a server. onCreate inflates the layout,
 * initViews loads stored values into the views, initEvents wires listeners and the
 * permission-guide rows, and getDoNotDisturb then asks the server for the current mode. Local
 * switches write UserPrefs at once, while the do-not-disturb switch and the time pickers send
 * UpdateDisturbRequest calls and write UserPrefs only after a successful response, restoring the
 * views from UserPrefs on failure. When the screen is destroyed, the stored receive-messages value
 * decides whether push is registered or unregistered.
 */
package com.melvenix.android.ui.activity;

import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import com.zenleMex.checkin.common.CommonListItem;
import com.melvenix.android.data.prefs.UserPrefs;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.ui.push.MelvenixPushManager;
import com.melvenix.android.util.ActivityUtils;
import com.melvenix.android.util.PermissionManager;
import com.melvenix.android.util.TrackUtil;
import com.melvenix.client.R;
import com.dornemex.eas.eclite.message.DisturbRequest;
import com.dornemex.eas.eclite.message.DisturbResponse;
import com.dornemex.eas.eclite.message.UpdataDisturbRespond;
import com.dornemex.eas.eclite.message.UpdateDisturbRequest;
import com.dornemex.eas.eclite.support.net.NetInterface;
import com.dornemex.eas.eclite.support.net.Response;
import com.dornemex.eas.eclite.ui.async.AsynCallback;
import com.dornemex.eas.eclite.ui.utils.AndroidUtils;
import com.galvonex.logsdk.YZJLog;
import com.galvonex.navigatorlib.NavigatorManager;
import com.galvonex.navigatorlib.permissionguide.PermissionPhoneBean;

import java.util.Calendar;

public class NewMsgNotifyActivity extends SwipeBackActivity {
    /**
     * Substrings looked for in the phone's OS version in initViews to choose which page suffix is
     * appended to the guide link.
     */
    private static String EMUI5 = "emui_5";
    private static String EMUI4 = "emui_4";
    private static String EMUI3 = "emui_3";

    /**
     * Base of the guide page link; initViews may replace it once with base + suffix + ".html", and
     * the permission-setting row opens whatever value it holds at click time.
     */
    private String notify_push_guide_url = "http://push-guide.example/operate/pushPages/";

    private RelativeLayout layout_interept_mode;
    private RelativeLayout layout_receive_newmsg;

    private RelativeLayout layout_newmsg_show_pushdialog;
    private RelativeLayout layout_newmsg_showdesktopicon;
    private RelativeLayout layout_newmsg_starttime;
    private RelativeLayout layout_newmsg_endtime;
    private RelativeLayout layout_voice_note_mode;
    private RelativeLayout layout_vibrates_note_mode;

    private LinearLayout layout_timeedit;

    private SwitchCompat switch_interept_mode;
    private SwitchCompat switch_receive_newmsg;
    /**
     * Last enable flag returned by the do-not-disturb query, 1 meaning on; written only in
     * getDoNotDisturb's callback.
     */
    private int enable;
    /**
     * Set true only around the setChecked calls in updateEnableInterpetMode's failure path, so
     * reverting the switch does not send another update request.
     */
    private boolean ignoreInterpetChange;

    private SwitchCompat switch_newmsg_show_pushdialog;
    private SwitchCompat switch_newmsg_show_appicon_on_desktop;
    private SwitchCompat switch_voice_note_mode;
    private SwitchCompat switch_vibrates_note_mode;
    private TextView tv_newmsg_starttime;
    private TextView tv_newmsg_endtime;

    private CommonListItem layout_permission_guide;
    private CommonListItem layout_notification_permission_guide;
    private CommonListItem layout_screenlock_permission_guide;
    private CommonListItem layout_permission_setting_guide;

    private TextView tv_permission_guide;
    private TextView tv_notification_permission_guide;
    private TextView tv_screenlock_permission_guide;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_newmsg_notify);
        // Order matters: views must be looked up before initEvents attaches listeners, and the
        // server query runs last so its callback finds views and listeners in place.
        initViews();
        initEvents();
        getDoNotDisturb();
    }

    private void initViews() {
        tv_newmsg_starttime = (TextView) findViewById(R.id.tv_newmsg_starttime);
        tv_newmsg_endtime = (TextView) findViewById(R.id.tv_newmsg_endtime);

        layout_receive_newmsg = (RelativeLayout) findViewById(R.id.layout_receive_newmsg);

        layout_newmsg_show_pushdialog = (RelativeLayout) findViewById(R.id.layout_newmsg_show_pushdialog);
        layout_newmsg_showdesktopicon = (RelativeLayout) findViewById(R.id.layout_newmsg_showdesktopicon);
        layout_interept_mode = (RelativeLayout) findViewById(R.id.layout_interept_mode);
        layout_newmsg_starttime = (RelativeLayout) findViewById(R.id.layout_newmsg_starttime);
        layout_newmsg_endtime = (RelativeLayout) findViewById(R.id.layout_newmsg_endtime);
        layout_voice_note_mode = (RelativeLayout) findViewById(R.id.layout_voice_note_mode);
        layout_vibrates_note_mode = (RelativeLayout) findViewById(R.id.layout_vibrates_note_mode);
        layout_timeedit = (LinearLayout) findViewById(R.id.layout_timeedit);

        switch_receive_newmsg = (SwitchCompat) findViewById(R.id.switch_receive_newmsg);

        switch_newmsg_show_appicon_on_desktop = (SwitchCompat) findViewById(R.id.switch_newmsg_show_appicon_on_desktop);
        switch_newmsg_show_pushdialog = (SwitchCompat) findViewById(R.id.switch_newmsg_show_pushdialog);
        switch_interept_mode = (SwitchCompat) findViewById(R.id.switch_interept_mode);
        switch_voice_note_mode = (SwitchCompat) findViewById(R.id.switch_voice_note_mode);
        switch_vibrates_note_mode = (SwitchCompat) findViewById(R.id.switch_vibrates_note_mode);

        // Switches are set before initEvents adds listeners, so loading stored values here does
        // not write them back to UserPrefs.
        switch_receive_newmsg.setChecked(UserPrefs.getReceiverMsg());
        switch_voice_note_mode.setChecked(UserPrefs.getVoiceNoteMsg());
        switch_vibrates_note_mode.setChecked(UserPrefs.getVibratesNoteMsg());
        switch_newmsg_show_appicon_on_desktop.setChecked(UserPrefs.isEnableShowIconDeskTop());
        switch_newmsg_show_pushdialog.setChecked(UserPrefs.isEnablePushDialogShow());

        layout_permission_guide = (CommonListItem) findViewById(R.id.layout_permission_guide);
        tv_permission_guide = (TextView) findViewById(R.id.tv_permission_guide);
        layout_notification_permission_guide = (CommonListItem) findViewById(R.id.layout_notification_permission_guide);
        tv_notification_permission_guide = (TextView) findViewById(R.id.tv_notification_permission_guide);
        layout_screenlock_permission_guide = (CommonListItem) findViewById(R.id.layout_screenlock_permission_guide);
        tv_screenlock_permission_guide = (TextView) findViewById(R.id.tv_screenlock_permission_guide);
        layout_permission_setting_guide = (CommonListItem) findViewById(R.id.layout_permission_setting_guide);

        // The do-not-disturb switch itself is not set here; only the time rows follow the stored
        // flag until getDoNotDisturb's answer arrives.
        initInterpetModeShowUI(UserPrefs.getEnableInterpetMode());
        PermissionPhoneBean phoneBean = NavigatorManager.getInstance().getPhoneData();
        // The permission-setting guide row appears only when the navigator library reports phone
        // data whose name equals this literal; otherwise the row keeps its layout state and the
        // guide link keeps its base value.
        if(phoneBean != null && phoneBean.phoneName.equals("华为")){
            String guide = String.format(getResources().getString(
                    R.string.feature_setting_layout_permission_setting_guide_left_text), phoneBean.phoneName);
            layout_permission_setting_guide.getSingleHolder().setLeftText(guide);
            layout_permission_setting_guide.setVisibility(View.VISIBLE);
            ImageView iv_permission_setting_guide = (ImageView) findViewById(R.id.iv_permission_setting_guide);
            iv_permission_setting_guide.setVisibility(View.VISIBLE);

            StringBuilder sb = new StringBuilder(notify_push_guide_url);
            // Checked in the order EMUI3, EMUI4, EMUI5 and the first match wins; a version
            // containing "emui_4" yields base + "EMUI4.html", and a version matching none yields
            // base + ".html".
            if(phoneBean.phoneOSVersion.contains(EMUI3)) {
                sb.append("EMUI3");
            } else if(phoneBean.phoneOSVersion.contains(EMUI4)) {
                sb.append("EMUI4");
            } else if(phoneBean.phoneOSVersion.contains(EMUI5)) {
                sb.append("EMUI5");
            }
            sb.append(".html");
            notify_push_guide_url = sb.toString();
        }
    }

    private void initEvents() {
        switch_voice_note_mode.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                UserPrefs.saveEnableVoiceNoteMsg(b);
            }
        });

        switch_vibrates_note_mode.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                UserPrefs.saveEnableVibratesNoteMsg(b);
            }
        });

        switch_receive_newmsg.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                UserPrefs.saveEnableReceiveMsg(b);
            }
        });

        // Server-driven setChecked calls in getDoNotDisturb land here too whenever they
        // change the switch state. Each such change sends another update request.
        switch_interept_mode.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // Skips requests when the change comes from reverting the switch after a failed
                // update.
                if (ignoreInterpetChange) {
                    return;
                }
                // Every other change, user tap or server-driven, sends the new state to the
                // server; UserPrefs is updated only in that request's callback.
                if(b){
                    updateEnableInterpetMode(1);
                }else{
                    updateEnableInterpetMode(0);
                }
            }
        });

        switch_newmsg_show_pushdialog.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                UserPrefs.saveEnableShowPushDialog(b);
                // The tracking call reads UserPrefs rather than its argument, so the save on the
                // line above must come first.
                initPushDialogShowUI(b);
            }
        });

        switch_newmsg_show_appicon_on_desktop.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                UserPrefs.saveEnableShowIconDeskTop(isChecked);
            }
        });

        layout_interept_mode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Row taps flip the switch to the opposite of the stored value, not of the
                // switch's own state; for this row the stored value changes only after the server
                // answers, so the target comes from the last confirmed state.
                boolean mode = UserPrefs.getEnableInterpetMode();
                switch_interept_mode.setChecked(!mode);
            }
        });

        layout_receive_newmsg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same pattern as the row above, but this preference is written at once by the
                // switch listener, so repeated taps alternate.
                boolean mode = UserPrefs.getReceiverMsg();
                switch_receive_newmsg.setChecked(!mode);
            }
        });

        layout_voice_note_mode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean mode =  UserPrefs.getVoiceNoteMsg();
                switch_voice_note_mode.setChecked(!mode);
            }
        });

        layout_vibrates_note_mode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean mode =  UserPrefs.getVibratesNoteMsg();
                switch_vibrates_note_mode.setChecked(!mode);
            }
        });

        layout_newmsg_showdesktopicon.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                boolean mode = UserPrefs.isEnableShowIconDeskTop();
                switch_newmsg_show_appicon_on_desktop.setChecked(!mode);
            }
        });

        layout_newmsg_show_pushdialog.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                boolean mode = UserPrefs.isEnablePushDialogShow();
                switch_newmsg_show_pushdialog.setChecked(!mode);
            }
        });

        // Both time rows open the same picker; the flag tells it whether the chosen time replaces
        // the start or the end of the window.
        layout_newmsg_starttime.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                showTimePicker(true);
            }
        });

        layout_newmsg_endtime.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                showTimePicker(false);
            }
        });

        layout_permission_guide.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PermissionManager.getInstance().startManualStartup();
            }
        });

        layout_notification_permission_guide.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PermissionManager.getInstance().startManualNotification();
            }
        });

        layout_screenlock_permission_guide.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PermissionManager.getInstance().startManualScreenLock();
            }
        });

        layout_permission_setting_guide.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the guide page link as built in initViews, titled with the user-guide
                // string.
                ActivityUtils.gotoNewsWebActivity(NewMsgNotifyActivity.this, notify_push_guide_url,
                        AndroidUtils.s(R.string.user_guide));
            }
        });

        // Runs after the listeners are set; it only changes the visibility of the guide rows,
        // whose click handlers are already attached.
        initPermissionGuide();
    }

    private void initPermissionGuide() {
        // Manual guides are offered only when the automatic permission check returns false; each
        // of the three is then evaluated on its own and their results are not used here.
        if(!PermissionManager.getInstance().checkAutoPermissionRomInfo()) {
            initStartupPermissionGuide();
            initNotificationPermissionGuide();
            initScreenLockPermissionGuide();
        }
    }

    private boolean initStartupPermissionGuide() {
        boolean result = false;
        // Shows both the row and its caption; when the ROM check fails they are left as laid out.
        if(PermissionManager.getInstance().checkManualStartupPermissionRomInfo()) {
            layout_permission_guide.setVisibility(View.VISIBLE);
            tv_permission_guide.setVisibility(View.VISIBLE);
            result = true;
        }
        return result;
    }

    private boolean initNotificationPermissionGuide() {
        boolean result = false;
        // Requires the receive-messages preference as well, so the guide is not offered while
        // messages are switched off.
        if (UserPrefs.getReceiverMsg()
                && PermissionManager.getInstance().checkManualNotificationPermissionRomInfo()) {
            layout_notification_permission_guide.setVisibility(View.VISIBLE);
            tv_notification_permission_guide.setVisibility(View.VISIBLE);
            result = true;
        }
        return result;
    }

    private boolean initScreenLockPermissionGuide() {
        boolean result = false;
        // Each failing precondition is logged with its own message before returning false, so the
        // log shows which check blocked the guide.
        if(!UserPrefs.getReceiverMsg()){
            YZJLog.f("accessibility","screenlock: ReceiverMsg failed");
            return false;
        }
        if(!PermissionManager.getInstance().checkManualScreenLockPermissionRomInfo()) {
            YZJLog.f("accessibility","screenlock: ScreenLockPermissionRom failed");
            return false;
        } else {
            layout_screenlock_permission_guide.setVisibility(View.VISIBLE);
            tv_screenlock_permission_guide.setVisibility(View.VISIBLE);
            result = true;
        }
        return result;
    }

    private boolean hideScreenLockPermissionGuide(){
        // Hides row and caption together, mirroring the matching init method.
        layout_screenlock_permission_guide.setVisibility(View.GONE);
        tv_screenlock_permission_guide.setVisibility(View.GONE);
        return true;
    }

    private boolean hideNotificationPermissionGuide(){
        layout_notification_permission_guide.setVisibility(View.GONE);
        tv_notification_permission_guide.setVisibility(View.GONE);
        return true;
    }

    /**
     * 记录推送弹窗开关状态
     */
    private void initPushDialogShowUI(boolean check){
        // Chooses the event label from the stored preference, one label for on and one for off, so
        // callers must save the new value before calling.
        if (UserPrefs.isEnablePushDialogShow())
            TrackUtil.traceEvent(this, "settings_show_pushdialog", "开启状态");
        else
            TrackUtil.traceEvent(this, "settings_show_pushdialog", "关闭状态");
    }

    /**
     * 勿扰模式显示
     */
    private void initInterpetModeShowUI(boolean check) {
        // When on, shows the time rows filled from the stored window; when off, hides them without
        // clearing the text.
        if (check) {
            layout_timeedit.setVisibility(View.VISIBLE);
            tv_newmsg_starttime.setText(UserPrefs.getInterpetModeStartTime());
            tv_newmsg_endtime.setText(UserPrefs.getInterpetModeEndTime());
        } else {
            layout_timeedit.setVisibility(View.GONE);
        }
    }

    private void showTimePicker(final boolean start) {
        // The picker opens at the current clock time, not at the stored start or end, and uses
        // 24-hour mode.
        int hourInteger = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        int minuteInteger = Calendar.getInstance().get(Calendar.MINUTE);
        TimePickerDialog dialog = new TimePickerDialog(this, new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker view, int hourOfDay, int minuteOfHouer) {
                String time = formatTime(hourOfDay, minuteOfHouer);
                if (start) {
                    // Only the edited end of the window changes; the other end comes from
                    // UserPrefs, and enable is always sent as 1, so a time change also requests
                    // the mode on.
                    updateDisturbTime(1, time, UserPrefs.getInterpetModeEndTime());
                } else {
                    updateDisturbTime(1, UserPrefs.getInterpetModeStartTime(), time);
                }
            }
        }, hourInteger, minuteInteger, true) {
            // Empty override without a super call, so TimePickerDialog's own onStop handling does
            // not run when the dialog stops.
            @Override
            protected void onStop() {
            }
        };
        // The dialog itself is the positive-button listener; TimePickerDialog's click handling for
        // that button delivers the picked time to onTimeSet.
        dialog.setButton(DialogInterface.BUTTON_POSITIVE, getResources().getString(R.string.finish), dialog);
        // The negative button has an empty listener: pressing it only dismisses the dialog, so no
        // request is sent.
        dialog.setButton(DialogInterface.BUTTON_NEGATIVE, getResources().getString(com.lanretia.sdk.R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        // FLAG_ALT_FOCUSABLE_IM is set with itself as the mask, changing how the dialog window
        // interacts with the input method.
        dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM,
                WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        dialog.show();
    }

    /**
     * Zero-pads each part to two digits: 7 and 5 give "07:05", 14 and 30 give "14:30"; values of
     * 10 or more are used as they are.
     */
    private String formatTime(int hourInteger, int minuteInteger) {
        String hour;
        String minute;
        if (hourInteger < 10) {
            hour = "0" + hourInteger;
        } else {
            hour = String.valueOf(hourInteger);
        }
        if (minuteInteger < 10) {
            minute = "0" + minuteInteger;
        } else {
            minute = String.valueOf(minuteInteger);
        }
        return hour + ":" + minute;
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        // Keeps the base setup via super, then sets the right button status, the title string and
        // the status bar style for this screen.
        mTitleBar.setRightBtnStatus(4);
        mTitleBar.setTopTitle(getResources().getString(R.string.new_msg_notify));
        mTitleBar.changeStatusBarStyle(this, true);
    }

    /**
     * 获取勿扰模式
     */
    private void getDoNotDisturb() {
        final DisturbRequest disturbRequest = new DisturbRequest();
        disturbRequest.setShow(false);
        final DisturbResponse disturbResponse = new DisturbResponse();
        // The response object is filled by the call and read in the callback; on success the
        // server's state overrides the stored one.
        NetInterface.doHttpRemote(this, disturbRequest, disturbResponse, new AsynCallback<Response>() {
            @Override
            public void callback(Response r) {
                if (r.isOk()) {
                    enable = disturbResponse.getEnable();
                    if (enable == 1) {
                        tv_newmsg_starttime.setText(disturbResponse.getFromTime());
                        tv_newmsg_endtime.setText(disturbResponse.getToTime());
                        // Prefs are written before setChecked, so if the switch changes and its
                        // listener sends an update, that request carries the server's times.
                        UserPrefs.saveEnableInterpetMode(true);
                        UserPrefs.saveInterpetModeStartTime(disturbResponse.getFromTime());
                        UserPrefs.saveInterpetModeEndTime(disturbResponse.getToTime());
                        switch_interept_mode.setChecked(true);
                    } else {
                        switch_interept_mode.setChecked(false);
                        // Hides the time rows directly, since nothing else in this branch calls
                        // initInterpetModeShowUI.
                        layout_timeedit.setVisibility(View.GONE);
                        UserPrefs.saveEnableInterpetMode(false);
                    }

                } else {
                    // On failure the switch falls back to the stored flag, which may itself fire
                    // the listener if the state changes.
                    switch_interept_mode.setChecked(UserPrefs.getEnableInterpetMode());
                }
            }
        });
    }

    /**
     * 设置勿扰模式 切换开关
     */
    private void updateEnableInterpetMode(final int enable) {
        // Sends the new flag together with the stored window, so the server keeps the current
        // times.
        final UpdateDisturbRequest updateDisturbRequest = new UpdateDisturbRequest();
        updateDisturbRequest.setShow(false);
        updateDisturbRequest.setEnable(enable);
        updateDisturbRequest.setFrom(UserPrefs.getInterpetModeStartTime());
        updateDisturbRequest.setTo(UserPrefs.getInterpetModeEndTime());
        final UpdataDisturbRespond updataDisturbRespond = new UpdataDisturbRespond();

        NetInterface.doHttpRemote(this, updateDisturbRequest, updataDisturbRespond, new AsynCallback<Response>() {
            @Override
            public void callback(Response r) {
                if (r.isOk()) {
                    // On success with 0 the switch is set off again, which has no effect if it
                    // already is; with 1 the time rows are shown with the stored times.
                    if (enable == 0) {
                        switch_interept_mode.setChecked(false);
                        layout_timeedit.setVisibility(View.GONE);
                        UserPrefs.saveEnableInterpetMode(false);
                    } else {
                        initInterpetModeShowUI(true);
                        UserPrefs.saveEnableInterpetMode(true);
                    }
                } else if (enable == 1) {
                    ignoreInterpetChange = true;
                    switch_interept_mode.setChecked(false);
                    ignoreInterpetChange = false;
                    layout_timeedit.setVisibility(View.GONE);
                } else {
                    ignoreInterpetChange = true;
                    switch_interept_mode.setChecked(true);
                    ignoreInterpetChange = false;
                    tv_newmsg_starttime.setText(UserPrefs.getInterpetModeStartTime());
                    tv_newmsg_endtime.setText(UserPrefs.getInterpetModeEndTime());
                }
            }
        });
    }

    /**
     * 修改时间段
     */
    private void updateDisturbTime(final int enable, final String fromTime, final String toTime) {
        final UpdateDisturbRequest updateDisturbRequest = new UpdateDisturbRequest();
        updateDisturbRequest.setShow(false);
        updateDisturbRequest.setEnable(enable);
        updateDisturbRequest.setFrom(fromTime);
        updateDisturbRequest.setTo(toTime);

        final UpdataDisturbRespond updataDisturbRespond = new UpdataDisturbRespond();

        NetInterface.doHttpRemote(this, updateDisturbRequest, updataDisturbRespond, new AsynCallback<Response>() {
            @Override
            public void callback(Response r) {
                // Times are persisted only after the server accepts them; on failure the labels
                // are reset from UserPrefs, discarding the picked time.
                if (r.isOk()) {
                    tv_newmsg_starttime.setText(fromTime);
                    tv_newmsg_endtime.setText(toTime);
                    UserPrefs.saveInterpetModeStartTime(fromTime);
                    UserPrefs.saveInterpetModeEndTime(toTime);
                } else {
                    tv_newmsg_starttime.setText(UserPrefs.getInterpetModeStartTime());
                    tv_newmsg_endtime.setText(UserPrefs.getInterpetModeEndTime());
                }

            }
        });
    }

    /**
     * 设置通知
     */
    private void getNewMessage(Boolean check) {
        // Registers or unregisters push depending on the flag; the Boolean is unboxed, so it must
        // not be null.
        if (check) {
            MelvenixPushManager.registerPush(this);
        } else {
            MelvenixPushManager.unRegisterPush(this);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Applies the receive-messages choice only when the screen is destroyed, so toggling it
        // here does not change push registration until then.
        getNewMessage(UserPrefs.getReceiverMsg());
    }
}
