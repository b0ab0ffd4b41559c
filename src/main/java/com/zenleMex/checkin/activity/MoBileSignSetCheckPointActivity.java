/*
 * Lets the user edit one attendance check point: its address, remark, check-in radius, four
 * "HH:mm" check-in window times and the number of check-ins per day. The caller passes a
 * CheckPointInfo, a mode string and a list of points in use; initDatas must run before initViews,
 * because displayData reads pointInfo and fromWhere to fill the views. Time pickers check the
 * order of the four times and recompute the work and break durations. Saving copies the views back
 * into the shared pointInfo and hands it to CheckPointModel, whose callbacks close the screen with
 * result codes that closeActivity shapes according to the mode.
 */
package com.zenleMex.checkin.activity;

import android.app.Activity;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import com.zenleMex.checkin.domain.CheckPointInfo;
import com.zenleMex.checkin.domain.SignPointInfo;
import com.zenleMex.checkin.model.CheckPointModel;
import com.melvenix.android.dailog.MyDialogBase;
import com.melvenix.android.ui.SwipeBackActivity2;
import com.melvenix.android.util.ActivityIntentTools;
import com.melvenix.android.util.LoadingDialog;
import com.melvenix.android.util.StringUtils;
import com.melvenix.android.util.ToastUtils;
import com.melvenix.android.util.TrackUtil;
import com.melvenix.android.util.Utils;
import com.melvenix.client.R;
import com.dornemex.eas.eclite.support.lib.DialogFactory;
import com.dornemex.eas.eclite.ui.utils.AndroidUtils;
import com.dornemex.eas.eclite.ui.utils.T;

import java.io.Serializable;
import java.util.List;

import me.imid.swipebacklayout.lib.SwipeBackLayout;

/**
 * Serves as the click listener for its own rows and time fields and as the CheckPointModel
 * callback, so save, delete and fetch outcomes arrive in onSaveCheckPoint, onDelCheckPoint and
 * onCheckPointGet.
 */
public class MoBileSignSetCheckPointActivity extends SwipeBackActivity2 implements
        OnClickListener, CheckPointModel.Callback {

    /**
     * Extra key under which closeActivity stores the real result code in add mode, because the
     * result code itself is then fixed at 40.
     */
    public static String V6_CLOSEKEY = "v6_closekey";

    /**
     * Either "fromEdit" or "fromAdd". It decides whether the delete row shows, the title, what
     * back and the location row do, and how closeActivity reports results. Any other value skips
     * all of those branches.
     */
    private String fromWhere;

    private TextView tv_setcheckpoint_feature;
    private RelativeLayout layout_getlocation;
    private TextView tv_startimeFrom;
    private TextView tv_startimeTo;
    private TextView tv_endTimeFrom;
    private TextView tv_endTimeTo;
    private LinearLayout layout_delete;
    private TextView tv_signbound_select;
    private TextView tv_setcheckpoint_worktime;
    private TextView tv_setcheckpoint_breaktime;
    private RelativeLayout layout_signbound;
    private RelativeLayout layout_remark;
    private EditText et_sign_remark;
    private RadioGroup checkinTimesRadio; // 签到次数

    /**
     * The one object the screen edits in place. Saving, the map result, onCheckPointGet and every
     * close path read or replace it. displayData dereferences it directly, so the caller must
     * supply it.
     */
    private CheckPointInfo pointInfo;
    /**
     * Never read here, only passed on to CheckPointModel.saveCheckPoint.
     */
    private List<SignPointInfo> mUsedPointList;

    private CheckPointModel mCheckPointModel = new CheckPointModel(this);

    /**
     * Scratch time shared by pickTime, which seeds the dialog, onTimeSet, which stores the choice,
     * and formatTime, which renders it. The values reflect the last pick, not any one field.
     */
    private int hour = 0;
    private int minute = 0;

    /**
     * Puts the three extras under the keys initDatas reads back. The list is cast to Serializable,
     * so the concrete list passed must be serializable. The int named resultCode is used as the
     * request code.
     */
    public static void startForResult(Activity mActivity, String fromWhere, CheckPointInfo pointInfo,
                                      List<SignPointInfo> mUsedPointList, int resultCode) {
        Intent intent = new Intent();
        intent.setClass(mActivity, MoBileSignSetCheckPointActivity.class);
        intent.putExtra("fromWhere", fromWhere);
        intent.putExtra("setcheckpointinfokey", pointInfo);
        intent.putExtra("SIGN_POINT_LIST_INFOKEY", (Serializable) mUsedPointList);
        mActivity.startActivityForResult(intent, resultCode);
        TrackUtil.traceEvent(mActivity, "signin_add_checkpoint");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_mobile_setcheckpoint_checkin);
        // Runs first, because initViews calls displayData, which needs pointInfo and fromWhere.
        initDatas();
        initActionBar(this);
        initViews();
        initViewsEvent();
        // 滑动监听处理
        addSwipListener();
    }

    private void initDatas() {
        Intent intent = getIntent();
        // Without extras, fromWhere, pointInfo and mUsedPointList all stay null.
        if (intent != null && intent.getExtras() != null) {
            fromWhere = intent.getExtras().getString("fromWhere");
            pointInfo = (CheckPointInfo) intent.getExtras().getSerializable(
                    "setcheckpointinfokey");
            mUsedPointList = (List<SignPointInfo>) intent.getSerializableExtra("SIGN_POINT_LIST_INFOKEY");
        }
    }

    private void initViews() {
        layout_getlocation = (RelativeLayout) findViewById(R.id.layout_getlocation);
        tv_setcheckpoint_feature = (TextView) findViewById(R.id.tv_setcheckpoint);
        tv_startimeFrom = (TextView) findViewById(R.id.tv_setcheckpoint_startfrom);
        tv_startimeTo = (TextView) findViewById(R.id.tv_setcheckpoint_startto);
        tv_endTimeFrom = (TextView) findViewById(R.id.tv_setcheckpoint_endfrom);
        tv_endTimeTo = (TextView) findViewById(R.id.tv_setcheckpoint_endto);
        layout_delete = (LinearLayout) findViewById(R.id.layout_setcheckpoint_delete);
        tv_signbound_select = (TextView) findViewById(R.id.tv_sign_bound);
        tv_setcheckpoint_worktime = (TextView) findViewById(R.id.tv_setcheckpoint_worktime);
        tv_setcheckpoint_breaktime = (TextView) findViewById(R.id.tv_setcheckpoint_breaktime);
        layout_signbound = (RelativeLayout) findViewById(R.id.layout_signbound);
        layout_remark = (RelativeLayout) findViewById(R.id.layout_remark);
        et_sign_remark = (EditText) findViewById(R.id.et_sign_remark);
        checkinTimesRadio = (RadioGroup) findViewById(R.id.rg_checkin_times);

        // Only edit mode exposes the delete row; add mode keeps the layout default.
        if ("fromEdit".equals(fromWhere) || "fromAdd".equals(fromWhere)) {
            if ("fromEdit".equals(fromWhere)) {
                layout_delete.setVisibility(View.VISIBLE);
            }
        }

        findViewById(R.id.iv_checkin_times_question).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                int[] loc = new int[2];
                v.getLocationOnScreen(loc);
                int commonLeftMargin = Utils.dip2px(getApplicationContext(),12);
                // Positions the popup's arrow under the icon's centre relative to the popup's left
                // edge, which is placed at commonLeftMargin. For example, an icon at x=500 px, 40
                // px wide, with a margin of 36 px gives 500+20-10-36=474.
                int leftMargin = loc[0] + v.getWidth() / 2 - 10 - commonLeftMargin;
                View view = LayoutInflater.from(MoBileSignSetCheckPointActivity.this).inflate(R.layout.checkin_times_popup, null);
                ImageView arrowView = (ImageView) view.findViewById(R.id.arrow);
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) arrowView.getLayoutParams();
                params.leftMargin = leftMargin;
                // The popup is two thirds of the screen width, for example 720 px on a 1080 px
                // wide display.
                int width = (int) (getResources().getDisplayMetrics().widthPixels * 0.667);
                PopupWindow popupWindow = new PopupWindow(view, width, ViewGroup.LayoutParams.WRAP_CONTENT);
                // A background drawable combined with outside-touchable and focusable lets a tap
                // outside the popup, or back, dismiss it.
                popupWindow.setBackgroundDrawable(new ColorDrawable(0));
                popupWindow.setAnimationStyle(R.style.adminlocation_popupwindow_anim);
                popupWindow.setOutsideTouchable(true);
                popupWindow.setFocusable(true);
                // Drops the popup directly below the icon, using the screen y taken from
                // getLocationOnScreen.
                popupWindow.showAtLocation(v, Gravity.NO_GRAVITY, commonLeftMargin,loc[1] + v.getHeight());
            }
        });

        displayData();
    }

    /**
     * Fills every view from pointInfo. It runs at creation, after the map screen returns a point,
     * and after onCheckPointGet, so it must tolerate being called repeatedly.
     */
    private void displayData() {

        // The address is preferred, and positionName is shown only when the address is blank.
        if (!StringUtils.isBlank(pointInfo.address)) {
            tv_setcheckpoint_feature.setText(pointInfo.address);
        } else {
            tv_setcheckpoint_feature.setText(pointInfo.positionName);
        }

        // When there is no remark, positionName becomes the hint; saveCheckPoint may later adopt
        // that hint as the remark.
        if (!StringUtils.isBlank(pointInfo.positionNameRemark)) {
            et_sign_remark.setText(pointInfo.positionNameRemark);
        } else {

            et_sign_remark.setHint(pointInfo.positionName);
        }

        // The radius is shown as the number plus the meter suffix, for example 300 becomes "300"
        // plus the suffix. saveCheckPoint and gotoMapActivity strip that suffix to parse it back,
        // so the format must stay in step.
        tv_signbound_select.setText(pointInfo.offset + AndroidUtils.s(R.string.meter));
        tv_startimeFrom.setText(pointInfo.startWorkBegin);
        tv_startimeTo.setText(pointInfo.startWorkEnd);
        tv_endTimeFrom.setText(pointInfo.endWorkBegin);
        tv_endTimeTo.setText(pointInfo.endWorkEnd);
        checkinTimesRadio.getCheckedRadioButtonId();

        //根据pointInfo.clockInSectionTimes设置上下班次数
        if (pointInfo.clockInSectionTimes == 2) {
            RadioButton btn = (RadioButton) checkinTimesRadio.getChildAt(0);
            btn.setChecked(true);
        } else {
            RadioButton btn = (RadioButton) checkinTimesRadio.getChildAt(1);
            btn.setChecked(true);
        }
        // Refreshes the work and break labels from the times just written.
        calcuteWorkAndBreakTime();


    }

    private void initViewsEvent() {
        layout_getlocation.setOnClickListener(this);
        tv_startimeFrom.setOnClickListener(this);
        tv_startimeTo.setOnClickListener(this);
        tv_endTimeFrom.setOnClickListener(this);
        tv_endTimeTo.setOnClickListener(this);
        layout_delete.setOnClickListener(this);
        layout_signbound.setOnClickListener(this);
        layout_remark.setOnClickListener(this);

        et_sign_remark.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            // Once the remark is cleared, the hint switches to a generic prompt. The hint then no
            // longer equals positionName, so saveCheckPoint will not fall back to it and an empty
            // remark is rejected.
            @Override
            public void afterTextChanged(Editable s) {
                String content = s.toString();
                if (TextUtils.isEmpty(content)) {
                    et_sign_remark.setHint(R.string.checkin_set_point_input_point_short);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The four time fields all go to pickTime with the tapped view, which decides which
        // ordering rule applies.
        switch (id) {
            case R.id.layout_getlocation:
                gotoMapActivity();
                break;
            case R.id.layout_signbound:
                gotoSelectBoundActivity();
                break;
            case R.id.tv_setcheckpoint_startto:
                pickTime(tv_startimeTo);
                break;
            case R.id.tv_setcheckpoint_startfrom:
                pickTime(tv_startimeFrom);
                break;
            case R.id.tv_setcheckpoint_endfrom:
                pickTime(tv_endTimeFrom);
                break;
            case R.id.tv_setcheckpoint_endto:
                pickTime(tv_endTimeTo);
                break;
            case R.id.layout_setcheckpoint_delete:
                showDeleteDialog();
                break;
            case R.id.et_sign_remark:
                et_sign_remark.setText("");
                break;
            default:
                break;
        }
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();

        // Title per mode; any other mode keeps the base title.
        if ("fromEdit".equals(fromWhere)) {
            mTitleBar.setTopTitle(R.string.checkin_set_point_title_1);
        } else if ("fromAdd".equals(fromWhere)) {
            mTitleBar.setTopTitle(R.string.checkin_set_point_title_2);
        }

        mTitleBar.setTitleBgColorAndStyle(R.color.main_color, false, true);
        mTitleBar.setSystemStatusBg(this);
        mTitleBar.setRightBtnText(R.string.checkin_set_point_title_btn_right);
        mTitleBar.setTopRightClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Saving is asynchronous, and the screen closes only from onSaveCheckPoint.
                TrackUtil.traceEvent(MoBileSignSetCheckPointActivity.this, "signin_save_checkpoint");
                saveCheckPoint();
            }
        });
        mTitleBar.setTopLeftClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // In add mode, back returns RESULT_OK with pointInfo, its id cleared to null. The
                // extra is added after setResult, but it still travels because the same Intent
                // object is stored. In edit mode no result is set here.
                Intent intent = new Intent();
                if ("fromAdd".equals(fromWhere)) {
                    setResult(Activity.RESULT_OK, intent);
                    intent.putExtra("setcheckpointinfokey",
                            getNewCheckPointInfo(null));
                }
                finish();
            }
        });
    }

    private void gotoSelectBoundActivity() {
        // Sends the current radius text; the reply comes back under request 52 in
        // onActivityResult.
        Bundle bundle = new Bundle();
        bundle.putString("preboundsvalue", tv_signbound_select.getText().toString());
        ActivityIntentTools.gotoActivityForResultWithBundle(this, MobileSignPointBoundActivity.class, bundle, 52);
    }

    /**
     * Only the confirm button triggers deleteCheckPoint; cancel has no listener.
     */
    private void showDeleteDialog(){
        DialogFactory.showMyDialogNormal(this, AndroidUtils.s(R.string.checkin_set_point_dialog_msg_delete),
                AndroidUtils.s(R.string.mobilesign_setcheckpoint_delete), AndroidUtils.s(R.string.btn_dialog_cancel), null,
                AndroidUtils.s(R.string.checkin_set_point_dialog_btn_confirm), new MyDialogBase.onBtnClickListener() {
                    @Override
                    public void onBtnClick(View view) {
                        deleteCheckPoint();
                    }
                }, true, true);
    }

    /**
     * Does not call the model. It invokes the onDelCheckPoint callback directly with true, so a
     * present pointInfo leads straight to the success toast and closeActivity(36).
     */
    private void deleteCheckPoint() {
        if (pointInfo != null) {
            onDelCheckPoint(true);
        }
    }

    // 拼装打卡点信息
    private CheckPointInfo getNewCheckPointInfo(String id) {
        pointInfo.id = id;
        return pointInfo;
    }

    // 保存编辑的打卡点
    private void saveCheckPoint() {

        // pointInfo is mutated from here on, even when validation below returns early.
        pointInfo.positionNameRemark = et_sign_remark.getText().toString();

        // An empty remark falls back to the hint only while the hint is still positionName, as set
        // by displayData.
        if (StringUtils.isBlank(pointInfo.positionNameRemark)
                && org.apache.commons.lang3.StringUtils.equals(pointInfo.positionName, et_sign_remark.getHint())){
            pointInfo.positionNameRemark = et_sign_remark.getHint().toString();
        }

        //半径需要从字符串里面取出来
        pointInfo.offset = Integer.valueOf(tv_signbound_select.getText().toString()
                .replace(AndroidUtils.s(R.string.meter), ""));
        // The position check runs before the remark check, and both return before the loading
        // dialog appears, so nothing needs dismissing.
        if (StringUtils.isBlank(pointInfo.positionName)) {
            T.showLong(this, this.getString(R.string.checkin_toast_1));
            return;
        }
        if (StringUtils.isBlank(pointInfo.positionNameRemark)) {
            T.showLong(this, this.getString(R.string.checkin_toast_2));
            return;
        }
        pointInfo.startWorkBegin = tv_startimeFrom.getText().toString();
        pointInfo.startWorkEnd = tv_startimeTo.getText().toString();
        pointInfo.endWorkBegin = tv_endTimeFrom.getText().toString();
        pointInfo.endWorkEnd = tv_endTimeTo.getText().toString();

        LoadingDialog.getInstance().showLoading(this,
                this.getString(R.string.checkin_loading_1));

        // displayData always checks a button, so one is selected. Each button's tag must be a
        // numeric string such as "2", which becomes clockInSectionTimes.
        int radioBtnId = checkinTimesRadio.getCheckedRadioButtonId();
        RadioButton btn = (RadioButton) checkinTimesRadio.findViewById(radioBtnId);
        int times = Integer.parseInt((String) btn.getTag());
        pointInfo.clockInSectionTimes = times;

        // The result arrives asynchronously in onSaveCheckPoint, which dismisses the loading
        // dialog shown above.
        mCheckPointModel.saveCheckPoint(pointInfo, mUsedPointList, this);
    }

    @Override
    public void onSaveCheckPoint(boolean success, String id, String errMsg) {
        LoadingDialog.getInstance().dismissLoading();
        if (success) { // 保存成功
            pointInfo.id = id;
            showSuccessDialog();
        } else {
            // 直接显示错误提示信息
            DialogFactory.showMyDialog1BtnNoTitle(this, errMsg,
                    AndroidUtils.s(R.string.checkin_dialog_btn_i_know), null, false, false);
        }
    }

    @Override
    public void onDelCheckPoint(boolean success) {
        LoadingDialog.getInstance().dismissLoading();
        // Success closes with 36, which closeActivity passes on directly in edit mode or wraps in
        // 40 in add mode.
        if (success) {
            T.showLong(this, this.getString(R.string.checkin_toast_4));
            closeActivity(36);
        } else {
            T.showLong(this, this.getString(R.string.checkin_toast_5));
        }
    }

    @Override
    public void onCheckPointGet(boolean success, List<CheckPointInfo> checkPointList) {
        // A failed or empty fetch leaves the screen unchanged; otherwise only the first returned
        // point is used.
        if (success && checkPointList != null && !checkPointList.isEmpty()) {
            pointInfo = checkPointList.get(0);
            displayData();
        }
    }

    private void pickTime(final TextView textView) {
        if (textView == null){
            return;
        }
        String text_time = textView.getText().toString();
        // Expects "HH:mm"; text without a colon makes indexOf return -1 and substring throw. One
        // leading zero is stripped, for example "08:05" gives 8 and 5, and "00" gives "0" then 0.
        int index = text_time.indexOf(":");
        String hour = text_time.substring(0, index);
        String minute = text_time.substring(index + 1);
        if (hour.startsWith("0")) {
            hour = hour.substring(1);
        }
        if (minute.startsWith("0")) {
            minute = minute.substring(1);
        }

        this.hour = Integer.parseInt(hour);
        this.minute = Integer.parseInt(minute);
        Dialog dialog = new TimePickerDialog(this,
                new TimePickerDialog.OnTimeSetListener() {

                    @Override
                    public void onTimeSet(TimePicker view, int hourOfDay,
                                          int minute) {
                        MoBileSignSetCheckPointActivity.this.hour = hourOfDay;
                        MoBileSignSetCheckPointActivity.this.minute = minute;
                        String time = formatTime();
                        // Times compare as strings, which works because both sides are zero-padded
                        // "HH:mm". The rules are startFrom ≤ startTo ≤ endFrom ≤ endTo, and equal
                        // times pass. For example, picking 09:30 while startTo is "09:00" fails,
                        // because "09:30".compareTo("09:00") > 0. It shows a toast and leaves the
                        // field unchanged.
                        if (textView == tv_startimeFrom) {    //上班起始时间
                            //确认上班起始打卡时间
                            if (time.compareTo(tv_startimeTo.getText().toString()) > 0) {
                                ToastUtils.showMessage(MoBileSignSetCheckPointActivity.this, MoBileSignSetCheckPointActivity.this.getString(R.string.chekcin_toast_6), 1);
                                return;
                            }
                        } else if (textView == tv_startimeTo) {    //上班截至时间
                            //确认上班结束时间
                            if (tv_startimeFrom.getText().toString().compareTo(time) > 0||time.compareTo(tv_endTimeFrom.getText().toString())>0) {
                                ToastUtils.showMessage(MoBileSignSetCheckPointActivity.this, MoBileSignSetCheckPointActivity.this.getString(R.string.chekcin_toast_7), 1);
                                return;
                            }
                        } else if (textView == tv_endTimeFrom) {    //下班起始时间
                            //确认下班起始时间
                            if (tv_startimeTo.getText().toString().compareTo(time) > 0||time.compareTo(tv_endTimeTo.getText().toString())>0) {
                                ToastUtils.showMessage(MoBileSignSetCheckPointActivity.this, MoBileSignSetCheckPointActivity.this.getString(R.string.chekcin_toast_8), 1);
                                return;
                            }
                        } else if (textView == tv_endTimeTo) {  //下班截至时间
                            //确认下班结束时间
                            if (tv_endTimeFrom.getText().toString().compareTo(time) > 0) {
                                ToastUtils.showMessage(MoBileSignSetCheckPointActivity.this, MoBileSignSetCheckPointActivity.this.getString(R.string.chekcin_toast_9), 1);
                                return;
                            }
                        }
                        // Written only after the ordering check passes, then the durations are
                        // recomputed.
                        textView.setText(time);
                        calcuteWorkAndBreakTime();
                    }
                }, this.hour, this.minute, true);
        dialog.show();
    }

    // 处理签到范围、备注及地图页面返回的结果
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // resultCode is ignored and only the request code matters: 52 is the radius text, shown as
        // returned, 53 is the remark, and 83 is the point from the map screen, which replaces
        // pointInfo entirely.
        if (data != null) {
            if (requestCode == 52) {
                String boundValue = data.getStringExtra("forresultpreboundsvalue");
                tv_signbound_select.setText(boundValue);
            } else if (requestCode == 53) {
                String remarkValue = data.getStringExtra("signremarkkey");
                et_sign_remark.setText(remarkValue);
            } else if (requestCode == 83) {
                CheckPointInfo resultPonitinfo = (CheckPointInfo) data.getSerializableExtra("setcheckpointinfokey");
                if (resultPonitinfo != null) {
                    pointInfo = resultPonitinfo;
                    displayData();
                }
            }
        }
    }

    /**
     * Shows only a toast, then closes with 37, the same code a swipe-back uses.
     */
    private void showSuccessDialog() {
        T.showLong(this, R.string.toast_89);
        closeActivity(37);
    }

    /**
     * Zero-pads both parts, so hour 9 and minute 5 give "09:05", matching the stored field format
     * that onTimeSet's string comparisons rely on.
     */
    private String formatTime() {
        String hour;
        String minute;
        if (this.hour < 10) {
            hour = "0" + this.hour;
        } else {
            hour = String.valueOf(this.hour);
        }
        if (this.minute < 10) {
            minute = "0" + this.minute;
        } else {
            minute = String.valueOf(this.minute);
        }
        return hour + ":" + minute;
    }

    private void calcuteWorkAndBreakTime() {
        try {
            // Removing the colon gives an HHmm integer, which is converted to minutes since
            // midnight: "08:30" becomes 830, then 8*60+30=510.
            int startFrom = Integer.valueOf(tv_startimeFrom.getText().toString().replace(":", ""));
            startFrom = startFrom / 100 * 60 + startFrom % 100;
            int startTo = Integer.valueOf(tv_startimeTo.getText().toString().replace(":", ""));
            startTo = startTo / 100 * 60 + startTo % 100;
            int endFrom = Integer.valueOf(tv_endTimeFrom.getText().toString().replace(":", ""));
            endFrom = endFrom / 100 * 60 + endFrom % 100;
            int endTo = Integer.valueOf(tv_endTimeTo.getText().toString().replace(":", ""));
            endTo = endTo / 100 * 60 + endTo % 100;

            // Work time is the sum of the two windows. For example, 09:00–12:00 and 13:30–18:00
            // give 180+270=450 minutes, shown as 7 hours 30 minutes. A remainder of 0 or less
            // shows hours only.
            int workHour = ((startTo - startFrom) + (endTo - endFrom)) / 60;
            int workMintue = ((startTo - startFrom) + (endTo - endFrom)) % 60;
            if (workMintue <= 0) {
                tv_setcheckpoint_worktime.setText(workHour + AndroidUtils.s(R.string.hour));
            } else {
                tv_setcheckpoint_worktime.setText(workHour + AndroidUtils.s(R.string.hour) + workMintue + AndroidUtils.s(R.string.contact_minutes));
            }

            // Break time is the gap from startTo to endFrom. For example, 12:00 to 13:30 gives 90
            // minutes, shown as 1 hour 30 minutes.
            int breakHour = (endFrom - startTo) / 60;
            int breakMintue = (endFrom - startTo) % 60;
            if (breakMintue <= 0) {
                tv_setcheckpoint_breaktime.setText(breakHour + AndroidUtils.s(R.string.hour));
            } else {
                tv_setcheckpoint_breaktime.setText(breakHour + AndroidUtils.s(R.string.hour) + breakMintue + AndroidUtils.s(R.string.contact_minutes));
            }
        } catch (Exception e) {
            // Unparseable field text only logs, leaving the previous labels in place.
            e.printStackTrace();
        }
    }

    private void addSwipListener() {
        // 滑动监听处理
        SwipeBackLayout mSwipeBackLayout = getSwipeBackLayout();
        mSwipeBackLayout.addSwipeListener(new SwipeBackLayout.SwipeListener() {
            @Override
            public void onScrollStateChange(int i, float v) {

            }

            @Override
            public void onEdgeTouch(int i) {

            }

            @Override
            public void onScrollOverThreshold() {

                // When a swipe passes the threshold, the current pointInfo is returned with code
                // 37, the same code a successful save uses, without going through closeActivity's
                // mode handling.
                Intent intent = new Intent();
                intent.putExtra("setcheckpointinfokey",
                        pointInfo);
                MoBileSignSetCheckPointActivity.this.setResult(
                        37, intent);
            }
        });
    }

    private void gotoMapActivity() {
        // 将当前打卡点的信息更新一下，地图页面接口会用到
        int offset = Integer.valueOf(tv_signbound_select.getText()
                .toString().replace(AndroidUtils.s(R.string.meter), ""));
        pointInfo.offset = offset;

        if ("fromEdit".equals(fromWhere)) {
            // Edit mode opens the map under request 83. Add mode instead returns the point with a
            // null id and finishes, leaving location choice to the caller. Other modes do nothing.
            MobileSetCheckPointMapActivity.startForResult(this, "fromEdit", offset, pointInfo, 83);
        } else if ("fromAdd".equals(fromWhere)) {
            Intent intent = new Intent();
            intent.putExtra("setcheckpointinfokey", getNewCheckPointInfo(null));
            setResult(Activity.RESULT_OK, intent);
            finish();
        }
    }

    /**
     * Edit mode returns resultCode as is (36 for delete, 37 for save). Add mode always returns 40
     * and carries the real code under V6_CLOSEKEY. Other modes set no result but still finish.
     */
    private void closeActivity(int resultCode) {
        Intent intent = new Intent();
        intent.putExtra("setcheckpointinfokey", pointInfo);
        if ("fromEdit".equals(fromWhere)) {
            setResult(resultCode, intent);
        } else if ("fromAdd".equals(fromWhere)) {
            intent.putExtra(V6_CLOSEKEY, resultCode);
            setResult(40, intent);
        }
        finish();
    }
}
