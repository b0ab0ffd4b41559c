/*
 * Manages the user's check-in reminder times on one screen: it fills a sorted list, lets the user
 * add, edit, switch and delete entries, and keeps one repeating alarm aimed at
 * CheckinRemindReceiver. On first load, rows from the old local table are copied into the new
 * model and each is sent to the server as an add. When there are none, the server list is fetched,
 * and an empty answer makes two switched-off defaults. Every change goes through
 * setRemindToServer, which writes the local store only after the server reports success and then
 * posts a refresh through the handler. list_signremind is the same list object the adapter draws
 * from.
 */
package com.zenleMex.checkin.activity;

import android.app.AlarmManager;
import android.app.Dialog;
import android.app.PendingIntent;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.SwitchCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import com.zenleMex.checkin.dao.SignRemindNewHelper;
import com.zenleMex.checkin.dao.SignReminderHelper;
import com.zenleMex.checkin.domain.SignRemindNewInfo;
import com.zenleMex.checkin.domain.SignReminderInfo;
import com.zenleMex.checkin.receiver.CheckinRemindReceiver;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.melvenix.android.dailog.MyDialogBase;
import com.melvenix.android.network.GJHttpCallBack;
import com.melvenix.android.network.HttpManager;
import com.melvenix.android.network.exception.AbsException;
import com.melvenix.android.packet.HttpCheckinNewRemindSetPacket;
import com.melvenix.android.packet.HttpClientCheckinNewRemindPacket;
import com.melvenix.android.ui.SwipeBackActivity2;
import com.melvenix.android.util.AndroidUtils;
import com.melvenix.android.util.ToastUtils;
import com.melvenix.client.R;
import com.dornemex.eas.eclite.support.lib.DialogFactory;
import com.dornemex.eas.eclite.ui.utils.DateUtil;
import com.dornemex.eas.eclite.ui.utils.StringUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 打卡提醒.
 */
public class MobileSignReminderActivity extends SwipeBackActivity2 {

    // 打卡提醒默认时间,上午8:30,下午5:30
    public static final String DEFAULTMORINGSIGNREMINDTIME = "08:30";
    // 打卡提醒默认时间,上午8:30,下午5:30
    public static final String DEFAULTAFTERNOONSIGNREMINDTIME = "17:30";

    // 刷新列表
    private static final int MESSAGE = 1;
    /**
     * Both are set in initDatas before any refresh runs; setRepeatingAlarm and
     * cancelRepeatingAlarm use them without a null check, so notifyDataChanged must not be called
     * earlier.
     */
    private AlarmManager alarmManager = null;
    private PendingIntent pendingIntent = null;
    private ListView lv_signremind;

    private TextView tv_addRemindInfo;

    // 当前若没有数据
    private LinearLayout layout_noSignRemindInfo;

    /**
     * Built over list_signremind itself, so any change to that list appears after
     * notifyDataSetChanged; its isShowDelete flag is read directly by the activity to decide
     * between delete mode and normal mode.
     */
    private SignReminderAdapter signReminderAdapter;

    /**
     * Sent to the server as the operate type, and also used by the success callback to choose
     * between storing the new id, re-saving, or deleting the local row.
     */
    private final int TYPE_ADD = 0;
    private final int TYPE_UPDATE = 1;
    private final int TYPE_DEL = 2;

    // 存储打卡提醒数据的集合List
    private List<SignRemindNewInfo> list_signremind = new ArrayList<SignRemindNewInfo>();

    // 迁移中尚未同步成功的提醒
    private List<SignRemindNewInfo> list_migrating = Collections.synchronizedList(new ArrayList<SignRemindNewInfo>());

    /**
     * setRemindToServer posts MESSAGE after each successful server call, so the list and the alarm
     * are refreshed through this handler instead of inside the network callback.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MESSAGE:
                    notifyDataChanged();
                    break;
            }
        }

    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mobile_sing_reminder);
        // Order matters: views must be found before listeners are attached, and the adapter must
        // exist before initDatas, because initDatas can call notifyDataChanged, which uses the
        // adapter.
        initActionBar(this);
        initViews();
        initEvents();
        initAdapter();
        initDatas();
    }

    private void initViews() {
        lv_signremind = (ListView) findViewById(R.id.list_signremind);
        tv_addRemindInfo = (TextView) findViewById(R.id.tv_addRemindInfo);
        layout_noSignRemindInfo = (LinearLayout) findViewById(R.id.layout_noSignRemindInfo);
    }

    private void initAdapter() {
        signReminderAdapter = new SignReminderAdapter(list_signremind);
        lv_signremind.setAdapter(signReminderAdapter);

    }

    private void initEvents() {
        tv_addRemindInfo.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                showTimePicker(null, true);
            }
        });

    }

    /**
     * Migration order: read the old table, convert each row and push it to the server as an add,
     * then show the result. The old table is deleted once every add has succeeded. The server is
     * queried only when there is no old data.
     */
    private void initDatas() {
        // The PendingIntent always uses request code 0 and the same explicit intent, so the one
        // built here matches every later setRepeating and cancel call.
        alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
        Intent intent = new Intent(this, CheckinRemindReceiver.class);
        pendingIntent = PendingIntent.getBroadcast(this, 0, intent, 0);
        //1. 首先从旧的数据库表获取数据
        SignReminderHelper signReminderHelper = new SignReminderHelper("");
        // Rows from the legacy table; a null or empty result sends the screen down the server path
        // instead.
        List<SignReminderInfo> oldData = signReminderHelper.queryAll();
        List<SignRemindNewInfo> newData = new ArrayList<>();
        //2. 如果旧数据有，首先数据迁移，再同步到服务器
        if (oldData != null && !oldData.isEmpty()) {
            //数据迁移
            transData(oldData, newData);
            // The migrated rows are shown at once, before any server answer, and they have no
            // server id until each add succeeds.
            list_signremind.addAll(newData);
            notifyDataChanged();
        }
        //3. 旧数据不存在，那么拉服务端提醒信息
        else {
            // Nothing is displayed until this request answers; the list is filled from the server,
            // from two defaults, or from the local store on failure.
            getRemindFromServer();
        }
    }

    // 数据转换
    private void transData(List<SignReminderInfo> oldData, List<SignRemindNewInfo> newData) {
        // Each old row becomes one new reminder with the same time, on/off flag and week value;
        // the week value is copied as it stands.
        for (SignReminderInfo old : oldData) {
            SignRemindNewInfo info = new SignRemindNewInfo();
            //1. 转换
            info.setRemindTime(old.getRemindTime());
            info.setRemind(old.isRemind());
            info.setRemindWeekDate(old.getWeekDays());
            newData.add(info);
            // The row is put into list_migrating before its request is queued, so both callbacks
            // can tell it is part of the migration.
            list_migrating.add(info);
            //2. 到服务端
            setRemindToServer(info, TYPE_ADD);
        }
    }

    /**
     * Two reminders are made at the two default times, both switched off and using week value 62;
     * because both are off, the refresh that follows cancels the alarm.
     */
    private void createDefaultReminder() {
        // 默认两个时间提醒，上午8:30,下午5:30
        List<SignRemindNewInfo> newData = new ArrayList<SignRemindNewInfo>();
        //1. 第一个时间提醒
        SignRemindNewInfo info = new SignRemindNewInfo();
        //提醒状态默认关闭
        info.setRemind(false);
        //提醒时间默认取08:30
        info.setRemindTime(DEFAULTMORINGSIGNREMINDTIME);
        //提醒日期默认值
        info.setRemindWeekDate(62);
        newData.add(info);
        // Each default is sent as its own add; its id is filled in later by the success callback,
        // which also saves it locally.
        setRemindToServer(info, TYPE_ADD);

        //2. 第二个时间提醒
        SignRemindNewInfo info1 = new SignRemindNewInfo();
        //提醒状态默认关闭
        info1.setRemind(false);
        //提醒时间默认取17:30
        info1.setRemindTime(DEFAULTAFTERNOONSIGNREMINDTIME);
        //提醒日期默认值
        info1.setRemindWeekDate(62);
        newData.add(info1);
        setRemindToServer(info1, TYPE_ADD);

        //3. ui展示
        list_signremind.addAll(newData);
        notifyDataChanged();
    }

    /**
     * The single refresh point: it switches between the list and the empty placeholder, re-sorts,
     * redraws, and then either starts or cancels the alarm to match the current data.
     */
    private void notifyDataChanged() {
        // An empty list also leaves delete mode, so the next added row is not drawn with a delete
        // button.
        if (list_signremind == null || list_signremind.isEmpty()) {
            signReminderAdapter.setShowDelete(false);
            lv_signremind.setVisibility(View.GONE);
            layout_noSignRemindInfo.setVisibility(View.VISIBLE);
            //没有数据则停止提醒
            cancelRepeatingAlarm();
        } else {
            lv_signremind.setVisibility(View.VISIBLE);
            layout_noSignRemindInfo.setVisibility(View.GONE);
            // Sorting is in place on the shared list, so row positions in the adapter change on
            // every refresh.
            sortTime(list_signremind);
            signReminderAdapter.notifyDataSetChanged();
            // One enabled reminder with a nonzero week value is enough to keep the repeating alarm
            // running; otherwise it is cancelled.
            if (isStartAlarm()) {
                setRepeatingAlarm();
            } else {
                cancelRepeatingAlarm();
            }
        }
    }

    /**
     * @param signReminderInfo 当前修改的SignReminderInfo
     * @param add              是否是新添加的提醒
     */
    private void showTimePicker(SignRemindNewInfo signReminderInfo,
                                final boolean add) {
        // Opening the picker always leaves delete mode first, so the list is redrawn in normal
        // mode underneath the dialog.
        if (signReminderAdapter.isShowDelete) {// 删除
            signReminderAdapter.setShowDelete(false);
            notifyDataChanged();
        }
        // A new reminder starts the picker at the current hour and minute; an existing one starts
        // at its stored time.
        int hourInteger = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        int minuteInteger = Calendar.getInstance().get(Calendar.MINUTE);
        // The stored time is split at the colon. For example, "08:30" gives index 2, hour "08"
        // becomes "8" and minute stays "30", so the picker opens at 8 and 30; "00:05" gives hour
        // "0" and minute "5".
        if (null != signReminderInfo) {
            String text_time = signReminderInfo.getRemindTime();// 把提醒时间传进来
            int index = text_time.indexOf(":");
            String hour = text_time.substring(0, index);
            String minute = text_time.substring(index + 1);
            if (hour.startsWith("0")) {
                hour = hour.substring(1);
            }
            if (minute.startsWith("0")) {
                minute = minute.substring(1);
            }
            hourInteger = Integer.parseInt(hour);
            minuteInteger = Integer.parseInt(minute);
        }

        // The final true selects a 24-hour picker, which matches the HH:mm strings built by
        // formatTime.
        Dialog dialog = new TimePickerDialog(this,
                new TimePickerDialog.OnTimeSetListener() {

                    @Override
                    public void onTimeSet(TimePicker view, int hourOfDay,
                                          int minuteOfHouer) {
                        String reindtime = formatTime(hourOfDay,
                                minuteOfHouer);
                        // A new time is not added yet; it goes to the repeat screen with request
                        // code 1123 and only joins the list if that screen returns result code
                        // 1122.
                        if (add) {// 添加,要跳转
                            SignRemindNewInfo signReminderInfo = new SignRemindNewInfo();
                            signReminderInfo.setRemind(true);
                            signReminderInfo.setRemindTime(reindtime);
                            signReminderInfo.setRemindWeekDate(62);
                            gotoRepeatActivity(signReminderInfo, 1123);
                        } else {
                            // Editing changes the object that already sits in list_signremind, so
                            // the refresh shows the new time before the server has answered; an
                            // edit also switches the reminder on.
                            if (null != signReminderInfo) {
                                signReminderInfo.setRemindTime(reindtime);
                                signReminderInfo.setRemind(true);
                                notifyDataChanged();
                                // 修改，同步到服务器
                                setRemindToServer(signReminderInfo, TYPE_UPDATE);
                            }
                        }
                    }
                }, hourInteger, minuteInteger, true);
        dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM,
                WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        dialog.show();

    }

    /**
     * Removal is local first; if the server call fails, onFail reloads from the local store, which
     * still holds the row because local deletion happens only on success.
     */
    private void deleteSignRemindInfo(SignRemindNewInfo signReminderInfo) {
        list_signremind.remove(signReminderInfo);
        notifyDataChanged();
        // 执行删除操作,同步到服务器
        setRemindToServer(signReminderInfo, TYPE_DEL);
    }

    /**
     * Pads each part to two digits, for example 7 and 5 give "07:05" and 17 and 30 give "17:30",
     * the same form as the default constants and the format sortTime parses.
     */
    private String formatTime(int hourInteger, int minuteInteger) {
        String hour = "";
        if (hourInteger < 10) {
            hour = "0" + hourInteger;
        } else {
            hour = String.valueOf(hourInteger);
        }
        String minute = "";
        if (minuteInteger < 10) {
            minute = "0" + minuteInteger;
        } else {
            minute = String.valueOf(minuteInteger);
        }
        return hour + ":" + minute;
    }

    // 根据时间排序
    private void sortTime(List<SignRemindNewInfo> list_remindtime) {
        // Orders reminders from the earliest time of day to the latest by parsing each time with
        // the HH:mm pattern.
        Collections.sort(list_remindtime, new Comparator<SignRemindNewInfo>() {

            @Override
            public int compare(SignRemindNewInfo s1, SignRemindNewInfo s2) {
                // Returns -1 only when s1 is strictly earlier, for example "08:30" against
                // "17:30"; equal times return 1.
                return DateUtil.string2DateTime(s1.getRemindTime(),
                        "HH:mm").before(
                        DateUtil.string2DateTime(s2.getRemindTime(),
                                "HH:mm")) ? -1 : 1;
            }
        });
    }

    /**
     * The reminder travels under the key "signRemindNewInfo", and onActivityResult reads the
     * answer under a different key, "signReminderresultInfo".
     */
    private void gotoRepeatActivity(SignRemindNewInfo signReminderInfo,
                                    int code) {
        Intent intent = new Intent();
        intent.setClass(this, MobileSignRepeatActivity.class);
        intent.putExtra("signRemindNewInfo", signReminderInfo);
        startActivityForResult(intent, code, R.anim.bottom_to_top_in,
                R.anim.bottom_to_top_out);
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        mTitleBar.setSystemStatusBg(this);
        mTitleBar.setTitleBgColorAndStyle(R.color.main_color, false, true);
        mTitleBar.setTopTitle(R.string.checkin_sign_reminder_title);
        mTitleBar.setRightBtnIcon(R.drawable.selector_common_white_btn_create);
        // The create button opens the picker in add mode, the same as the add text in the empty
        // placeholder.
        mTitleBar.setTopRightClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                showTimePicker(null, true);
            }

        });
        // The left button works like back: it first leaves delete mode, and closes the screen only
        // when delete mode is already off.
        mTitleBar.setTopLeftClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (signReminderAdapter.isShowDelete) {
                    signReminderAdapter.setShowDelete(false);
                    notifyDataChanged();
                } else {
                    finish();
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A null data intent, for example when the repeat screen is closed without a result,
        // leaves the list unchanged.
        if (data != null) {
            SignRemindNewInfo signReminderInfo = (SignRemindNewInfo) data
                    .getSerializableExtra("signReminderresultInfo");
            if (signReminderInfo != null) {
                // Request 1123 with result 1122 is a new reminder coming back from the add flow.
                if (requestCode == 1123
                        && resultCode == 1122) {
                    // Added with an immediate refresh. The server call refreshes again when it
                    // succeeds and posts MESSAGE.
                    list_signremind.add(signReminderInfo);
                    notifyDataChanged();
                    setRemindToServer(signReminderInfo, TYPE_ADD);
                } else if (requestCode == 1122
                        && resultCode == 1122) {
                    // Rows are matched by server id, so a reminder whose add has not yet returned
                    // an id is never replaced here.
                    for (int i = 0; i < list_signremind.size(); i++) {
                        if (signReminderInfo.getId() != null
                                && signReminderInfo.getId().equals(list_signremind.get(i).getId())) {
                            list_signremind.remove(i);
                            list_signremind.add(i, signReminderInfo);
                        }
                    }
                    // This branch does not refresh the list itself; the redraw comes from MESSAGE
                    // after the update succeeds, or from the reload in onFail.
                    setRemindToServer(signReminderInfo, TYPE_UPDATE);
                }
            }
        }
    }

    /**
     * The cancel button does nothing; only the confirm button runs the local removal and the
     * server delete.
     */
    private void showDeleteDialog(final SignRemindNewInfo signReminderInfo) {
        DialogFactory.showMyDialogNormal(MobileSignReminderActivity.this,
                getString(R.string.checkin_sign_reminder_delete_dialog_title),
                getString(R.string.checkin_sign_reminder_delete_dialog_msg), AndroidUtils.s(com.lanretia.sdk.R.string.cancel),
                new MyDialogBase.onBtnClickListener() {
                    @Override
                    public void onBtnClick(View view) {
                    }
                }, AndroidUtils.s(R.string.btn_dialog_ok), new MyDialogBase.onBtnClickListener() {
                    @Override
                    public void onBtnClick(View view) {
                        deleteSignRemindInfo(signReminderInfo);
                    }
                }, true, true);
    }

    // 是否有设置好了的提醒，且为true的
    private boolean isStartAlarm() {
        // Stops at the first reminder that is switched on and has a nonzero week value; an empty
        // list gives false.
        boolean start = false;
        for (int i = 0; i < list_signremind.size(); i++) {
            SignRemindNewInfo signReminderInfo = list_signremind.get(i);
            if (signReminderInfo.isRemind()
                    && signReminderInfo.getRemindWeekDate() != 0) {
                start = true;
                break;
            }
        }
        return start;
    }

    // 闹钟提醒1分钟重复一次
    private void setRepeatingAlarm() {
        // The alarm fires every 60 seconds, and the first firing is moved to the next whole
        // minute.
        Calendar calendar = Calendar.getInstance();
        int second = calendar.get(Calendar.SECOND);
        // For example, at 10:15:42 the second field is 42, so 18 seconds are added and the first
        // firing is at 10:16:00; at 10:15:00 a full 60 seconds are added.
        calendar.add(Calendar.SECOND, 60 - second);
        // Any earlier schedule for the same PendingIntent is removed before the new one is set.
        cancelRepeatingAlarm();
        alarmManager.setRepeating(AlarmManager.RTC,
                calendar.getTimeInMillis(), 60 * 1000, pendingIntent);
    }

    private void cancelRepeatingAlarm() {
        alarmManager.cancel(pendingIntent);
    }

    /**
     * Draws one row per reminder and wires every row action back to the activity's methods; it
     * holds no data of its own apart from the list reference and the delete-mode flag.
     */
    private class SignReminderAdapter extends BaseAdapter {
        private LayoutInflater mInflater = LayoutInflater
                .from(MobileSignReminderActivity.this);
        private List<SignRemindNewInfo> list;

        /**
         * When true, rows show a delete button in place of the switch and arrow, and clicks on the
         * row areas do nothing.
         */
        private boolean isShowDelete;

        public SignReminderAdapter(List<SignRemindNewInfo> list) {
            this.list = list;
        }

        public void setData(List<SignRemindNewInfo> list) {
            this.list = list;
        }

        public void setShowDelete(boolean isShowDelete) {
            this.isShowDelete = isShowDelete;
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position is the id, so ids change whenever sortTime reorders the list.
            return position;
        }

        @Override
        public View getView(int position, View view, ViewGroup parentView) {
            ViewHolder viewHolder;
            // Rows are recycled through the ViewHolder, which is why initView sets every view
            // state and listener again on each call instead of only on creation.
            if (view == null) {
                view = mInflater.inflate(R.layout.signreminder_list_item, null);
                viewHolder = new ViewHolder(view);
                view.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) view.getTag();
            }
            initView(viewHolder, list.get(position));
            return view;
        }

        public void initView(ViewHolder viewHolder,
                             final SignRemindNewInfo signReminderInfo) {
            // Both branches set every view state, because a recycled row may still hold the other
            // mode's settings.
            if (isShowDelete) {// 删除
                viewHolder.switch_signremid.setVisibility(View.GONE);
                viewHolder.im_signremind_arrow.setVisibility(View.GONE);
                viewHolder.im_signremind_delete.setVisibility(View.VISIBLE);
                viewHolder.signreminer_top.setEnabled(false);
                viewHolder.signreminer_bottom.setEnabled(false);
            } else {
                viewHolder.im_signremind_delete.setVisibility(View.GONE);
                viewHolder.switch_signremid.setVisibility(View.VISIBLE);
                viewHolder.im_signremind_arrow.setVisibility(View.VISIBLE);
                viewHolder.signreminer_top.setEnabled(true);
                viewHolder.signreminer_bottom.setEnabled(true);
            }
            viewHolder.tv_remindtime.setText(signReminderInfo.getRemindTime());

            // A blank week label is shown as the "never" text.
            if (StringUtils.isBlank(signReminderInfo.getWeekMarks())) {
                viewHolder.tv_weekmark.setText(getResources().getString(
                        R.string.never));
            } else {
                viewHolder.tv_weekmark.setText(signReminderInfo.getWeekMarks());
            }
            if (signReminderInfo.isRemind()) {// 正常提醒
                viewHolder.switch_signremid.setChecked(true);
            } else {
                viewHolder.switch_signremid.setChecked(false);
            }
            // SwitchCompat changes its own checked state when tapped; this listener only updates
            // the model's flag to match and sends the update.
            viewHolder.switch_signremid
                    .setOnClickListener(new View.OnClickListener() {
                        // Flips the stored flag and syncs it. The alarm state is recomputed only
                        // on the refresh after the server answers.
                        public void onClick(View v) {
                            signReminderInfo
                                    .setRemind(!signReminderInfo.isRemind());
                            // 修改，同步到服务器
                            setRemindToServer(signReminderInfo, TYPE_UPDATE);
                        }
                    });
            // 无删除状态时,点击修改信息
            viewHolder.signreminer_top.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (!isShowDelete) {
                        showTimePicker(signReminderInfo, false);
                    }
                }
            });
            // 无删除状态时,点击修改信息
            viewHolder.signreminer_bottom
                    .setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            if (!isShowDelete) {
                                gotoRepeatActivity(signReminderInfo, 1122);
                            }

                        }
                    });

            // A long press on either row area or on the divider enters delete mode for the whole
            // list; returning true consumes the press so no normal click follows it.
            viewHolder.signreminer_top
                    .setOnLongClickListener(new View.OnLongClickListener() {

                        @Override
                        public boolean onLongClick(View v) {
                            if (!isShowDelete) {
                                signReminderAdapter.setShowDelete(true);
                                notifyDataChanged();
                            }
                            return true;
                        }

                    });
            // 删除
            viewHolder.im_signremind_delete
                    .setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            showDeleteDialog(signReminderInfo);
                        }
                    });
            viewHolder.signreminer_bottom
                    .setOnLongClickListener(new View.OnLongClickListener() {

                        @Override
                        public boolean onLongClick(View v) {
                            if (!isShowDelete) {
                                signReminderAdapter.setShowDelete(true);
                                notifyDataChanged();
                            }
                            return true;
                        }
                    });
            viewHolder.im_line_reminder
                    .setOnLongClickListener(new View.OnLongClickListener() {
                        @Override
                        public boolean onLongClick(View v) {
                            if (!isShowDelete) {
                                signReminderAdapter.setShowDelete(true);
                                notifyDataChanged();
                            }
                            return true;
                        }
                    });
        }

        /**
         * Holds the row's views so a recycled row skips the findViewById lookups; it is stored as
         * the row's tag.
         */
        public class ViewHolder {
            TextView tv_remindtime;
            TextView tv_weekmark;

            SwitchCompat switch_signremid;
            ImageView im_signremind_delete;
            RelativeLayout signreminer_top;
            RelativeLayout signreminer_bottom;
            ImageView im_signremind_arrow;
            ImageView im_line_reminder;

            public ViewHolder(View view) {
                tv_remindtime = (TextView) view
                        .findViewById(R.id.tv_remindtime);
                tv_weekmark = (TextView) view.findViewById(R.id.tv_weekmark);
                switch_signremid = (SwitchCompat) view
                        .findViewById(R.id.switch_signremid);
                im_signremind_delete = (ImageView) view
                        .findViewById(R.id.im_signremind_delete);
                signreminer_top = (RelativeLayout) view
                        .findViewById(R.id.signreminer_top);
                signreminer_bottom = (RelativeLayout) view
                        .findViewById(R.id.signreminer_bottom);
                im_signremind_arrow = (ImageView) view
                        .findViewById(R.id.im_signremind_arrow);
                im_line_reminder = (ImageView) view
                        .findViewById(R.id.line_reminder);
            }
        }

    }

    @Override
    public void onBackPressed() {
        // Back first leaves delete mode; only a second press leaves the screen.
        if (signReminderAdapter.isShowDelete) {// 删除
            signReminderAdapter.setShowDelete(false);
            notifyDataChanged();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Sends one add, update or delete for a reminder and applies the result to the local store and
     * the migration list; the same info object is changed in place, for example by receiving its
     * server id.
     */
    private void setRemindToServer(final SignRemindNewInfo info, final int type) {
        HttpCheckinNewRemindSetPacket httpCheckinNewRemindSetPacket = new HttpCheckinNewRemindSetPacket();
        httpCheckinNewRemindSetPacket.mInterfaceUrl = "/attendance/set/clockin_new_remind.json";

        // On an add the id is normally still unset; the server returns the new one in "data".
        httpCheckinNewRemindSetPacket.setId(info.getId());
        httpCheckinNewRemindSetPacket.setOperateType(type);
        httpCheckinNewRemindSetPacket.setRemind(info.isRemind());
        httpCheckinNewRemindSetPacket.setRemindTime(info.getRemindTime());
        httpCheckinNewRemindSetPacket.setRemindWeekDate(info.getRemindWeekDate());

        HttpManager.getInstance().getConcurrentEngineManager().putHttpEngine(httpCheckinNewRemindSetPacket, MobileSignReminderActivity.this, new GJHttpCallBack<HttpCheckinNewRemindSetPacket>() {

            @Override
            public void onSuccess(int Id, HttpCheckinNewRemindSetPacket packet) {
                try {
                    // A reply that is not marked as success does nothing: there is no toast, no
                    // rollback and no refresh.
                    if (packet.mJsonObject != null) {

                        if (packet.mJsonObject.optBoolean("success")) {
                            if (type == TYPE_ADD) {
                                // The id must be set before bulkInsert, so that later updates and
                                // deletes of this object carry it.
                                info.setId(packet.mJsonObject.optString("data"));
                                //添加的需要记录id,方便修改和删除
                                SignRemindNewHelper.getInstance().bulkInsert(info);
                                // remove returns true only if the info was in list_migrating, so
                                // ordinary adds never delete the old table; the old table is
                                // cleared only when the last migrating row has been confirmed.
                                if (list_migrating.remove(info) && list_migrating.isEmpty()) {
                                    //迁移全部成功后删除旧数据库表
                                    new SignReminderHelper("").deleteAll();
                                }
                            } else if (TYPE_UPDATE == type) {
                                SignRemindNewHelper.getInstance().bulkInsert(info);
                            } else {
                                SignRemindNewHelper.getInstance().deleteSignRemindInfo(info);
                            }
                            // Refreshes on the handler, which re-sorts the list and re-evaluates
                            // the alarm after the saved change.
                            handler.sendEmptyMessage(MESSAGE);
                        }

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // On failure the user is told, and the list and the alarm go back to the reminders
            // saved on the device; nothing is retried. A reminder still being moved from the old
            // table stays shown, and is sent again the next time the screen opens.
            @Override
            public void onFail(int Id, HttpCheckinNewRemindSetPacket packet,
                               AbsException error) {
                // A failed migration row returns early, with no toast and no reload, so the
                // migrated rows stay on screen.
                if (list_migrating.contains(info)) {
                    return;
                }
                ToastUtils.showMessage(MobileSignReminderActivity.this, R.string.ext_128);
                //出现异常将UI复原
                list_signremind.clear();
                list_signremind.addAll(SignRemindNewHelper.getInstance().queryAll());
                notifyDataChanged();
            }
        });
    }

    /**
     * Fetches the saved reminders when there is nothing to migrate; the result decides whether to
     * show server data or to create the defaults.
     */
    private void getRemindFromServer() {
        HttpClientCheckinNewRemindPacket httpClientCheckinNewRemindPacket = new HttpClientCheckinNewRemindPacket();
        httpClientCheckinNewRemindPacket.mInterfaceUrl = "/attendance/get/clockin_new_remind.json";

        HttpManager.getInstance().getConcurrentEngineManager().putHttpEngine(httpClientCheckinNewRemindPacket,
                MobileSignReminderActivity.this, new GJHttpCallBack<HttpClientCheckinNewRemindPacket>() {

                    @Override
                    public void onSuccess(int Id, HttpClientCheckinNewRemindPacket packet) {

                        try {
                            if (packet.mJsonObject != null) {

                                if (packet.mJsonObject.optBoolean("success")) {
                                    List<SignRemindNewInfo> infoList = null;
                                    // A missing "data" array is treated the same as an empty one
                                    // and leads to the two defaults.
                                    if (packet.mJsonObject.optJSONArray("data") != null) {
                                        infoList = new Gson().fromJson(packet.mJsonObject.optJSONArray("data").toString(), new TypeToken<List<SignRemindNewInfo>>() {
                                        }.getType());
                                    }
                                    // Exceptions from parsing or later steps are caught below and
                                    // only printed, which leaves the list as it was.
                                    if (infoList != null && !infoList.isEmpty()) {
                                        //展示并保存服务端数据
                                        syncServerData(infoList);
                                    }
                                    //无任何提醒信息，默认创建两个
                                    else {
                                        // Runs only after a successful reply with no reminders; a
                                        // failed request falls back to local data instead.
                                        createDefaultReminder();
                                    }

                                }

                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }

                    @Override
                    public void onFail(int Id, HttpClientCheckinNewRemindPacket packet,
                                       AbsException error) {
                        //请求失败，显示本地数据
                        List<SignRemindNewInfo> tmpData = SignRemindNewHelper.getInstance().queryAll();
                        // When the local store is also empty, the list is not refreshed and stays
                        // empty.
                        if (tmpData != null && !tmpData.isEmpty()) {
                            list_signremind.addAll(tmpData);
                            notifyDataChanged();
                        }
                    }
                });
    }

    // 同步服务端数据
    private void syncServerData(List<SignRemindNewInfo> infoList) {
        // The server list is shown first and then written to the local store, which later serves
        // as the fallback in both onFail handlers.
        list_signremind.addAll(infoList);
        notifyDataChanged();
        //保存到数据库
        SignRemindNewHelper.getInstance().bulkInsert(infoList);
    }
}
