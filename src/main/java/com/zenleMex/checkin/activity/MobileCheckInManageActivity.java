/*
 * A check-in settings screen that shows an admin layout or a member layout, depending on whether
 * the current user is an admin or the team parameter CAN_SET_ATTPOINT is true. Every tap goes
 * through one onClick, which opens other screens, web pages or a light app, creates a home-screen
 * shortcut, or binds the device id through an HTTP request. A tip popup is shown once per intent
 * when the showTips extra is set. It closes on resume, on back, or from its own dismiss button.
 * When the screen was opened with fromWhere "fromLightApp", closing it opens
 * MobileCheckInActivity.
 */
package com.zenleMex.checkin.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.PopupWindow;

import com.zenleMex.checkin.presfs.TeamPrefs;
import com.zenleMex.checkin.util.DeviceIDManager;
import com.zenleMex.checkin.util.ShortcutUtil;
import com.zenleMex.checkin.util.UrlUtils;
import com.melvenix.android.dailog.MyDialogBase;
import com.melvenix.android.data.prefs.AppPrefs;
import com.melvenix.android.network.GJHttpCallBack;
import com.melvenix.android.network.HttpClientKDCommonGetPacket;
import com.melvenix.android.network.HttpManager;
import com.melvenix.android.network.exception.AbsException;
import com.melvenix.android.packet.common.CommonBusinessPacket;
import com.melvenix.android.ui.SwipeBackActivity2;
import com.melvenix.android.util.ActivityIntentTools;
import com.melvenix.android.util.ActivityUtils;
import com.melvenix.android.util.LoadingDialog;
import com.melvenix.android.util.TrackUtil;
import com.melvenix.client.R;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.support.lib.DialogFactory;
import com.dornemex.xuntong.lightapp.runtime.LightAppJump;

import java.lang.reflect.Method;

import org.json.JSONObject;

/**
 * Implementing OnClickListener lets one onClick serve the title bar's left button, the layout rows
 * and the popup's buttons.
 */
public class MobileCheckInManageActivity extends SwipeBackActivity2 implements View.OnClickListener {
    /**
     * Read from the "fromWhere" extra; only the value "fromLightApp", compared ignoring case,
     * changes behaviour, in finishActivity.
     */
    private String mFromWhere;
    /**
     * Stays null until initPopUpView runs, so each dismiss first checks for null and isShowing.
     */
    private PopupWindow mPopUpWindow;

    /**
     * Only when a result carries this code together with REQ_CODE does onActivityResult finish the
     * screen.
     */
    public static final int RESULT_CLOSE_CODE = 11;

    /**
     * Relative paths; UrlUtils.createNormalUrl turns them into full URLs when the grant or date
     * row is tapped.
     */
    private final String GRANT_URL = "/attendancelight/guidance/statisticsl-permissions.html";
    private final String DATE_URL = "/attendancelight/guidance/customized-attendance.html";
    private static final int REQ_CODE = 10;

    /**
     * With routeToPoint true, onCreate opens CheckinGroupManageActivity at once, so the user lands
     * there and comes back here on back.
     */
    public static void start(Context mContext, String fromWhere, boolean routeToPoint) {
        Intent intent = new Intent();
        intent.putExtra("fromWhere", fromWhere);
        intent.putExtra("routeToPoint", routeToPoint);
        intent.setClass(mContext, MobileCheckInManageActivity.class);
        mContext.startActivity(intent);
    }

    /**
     * Sets only showTips; fromWhere stays null, so closing this screen never reopens
     * MobileCheckInActivity.
     */
    public static void start(Context mContext,boolean showTip) {
        Intent intent = new Intent();
        intent.putExtra("showTips", showTip);
        intent.setClass(mContext, MobileCheckInManageActivity.class);
        mContext.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mobile_checkin_manage);
        mFromWhere = getIntent().getStringExtra("fromWhere");
        // Started before this screen's own setup, which still runs and leaves this screen beneath
        // the group screen.
        if (getIntent().getBooleanExtra("routeToPoint", false))
            CheckinGroupManageActivity.start(MobileCheckInManageActivity.this, false);
        initActionBar(this);
        initViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Closes the tip when returning from another screen, for example after its button opened
        // the group screen.
        if (mPopUpWindow != null && mPopUpWindow.isShowing()) {
            mPopUpWindow.dismiss();
        }
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The extra is reset first so a later attach with the same intent does not show the tip
        // again; the popup is shown here because showAtLocation needs an anchor view that is
        // attached to a window.
        if (getIntent().getBooleanExtra("showTips", false)) {
            getIntent().putExtra("showTips", false);
            initPopUpView();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Both codes must match; any other result is ignored and the screen stays open.
        if (REQ_CODE == requestCode && RESULT_CLOSE_CODE == resultCode) {
            finish(0, 0);
        }
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        // Plain members get the "setting" title; admins and holders of CAN_SET_ATTPOINT get
        // "setup", which matches the branch in initViews.
        if (!Me.get().isAdmin() && !TeamPrefs.getBooleanTeamParam("CAN_SET_ATTPOINT", false)) {
            mTitleBar.setTopTitle(R.string.mobile_checkin_setting);
        } else {
            mTitleBar.setTopTitle(R.string.mobile_checkin_setup);
        }
        // The left button's id is btn_left, which onClick routes to finishActivity.
        mTitleBar.setTopLeftClickListener(this);
        mTitleBar.setRightBtnStatus(View.INVISIBLE);
        mTitleBar.setTitleBgColorAndStyle(R.color.main_color, false, true);
        mTitleBar.setSystemStatusBg(this);
    }

    private void initViews() {
        //管理员
        if (Me.get().isAdmin() || TeamPrefs.getBooleanTeamParam("CAN_SET_ATTPOINT", false)) {
            // Members with CAN_SET_ATTPOINT also see the admin layout, but only real admins keep
            // the grant, state, date and machine rows.
            findViewById(R.id.sign_admin_layout).setVisibility(View.VISIBLE);
            findViewById(R.id.sign_normal_layout).setVisibility(View.GONE);
            if (Me.get().isAdmin()) {
                findViewById(R.id.sign_grant_layout).setOnClickListener(this);
                findViewById(R.id.sign_state_layout).setOnClickListener(this);
                findViewById(R.id.sign_date_layout).setOnClickListener(this);
                findViewById(R.id.sign_machine_layout).setOnClickListener(this);
            } else {
                // Non-admins with the parameter keep only the group row and the common rows.
                findViewById(R.id.sign_grant_layout).setVisibility(View.GONE);
                findViewById(R.id.sign_state_layout).setVisibility(View.GONE);
                findViewById(R.id.sign_date_layout).setVisibility(View.GONE);
                findViewById(R.id.sign_machine_layout).setVisibility(View.GONE);
            }
            findViewById(R.id.sign_group_layout).setOnClickListener(this);
        } else {
            findViewById(R.id.sign_admin_layout).setVisibility(View.GONE);
            findViewById(R.id.sign_normal_layout).setVisibility(View.VISIBLE);
        }
        // These rows belong to the admin layout and the "_1" rows to the member layout; listeners
        // are set on both sets whichever is visible, and onClick maps each pair to the same
        // action.
        findViewById(R.id.sign_remind_layout).setOnClickListener(this);
        findViewById(R.id.shortcut_layout).setOnClickListener(this);
        findViewById(R.id.deviceid_layout).setOnClickListener(this);

        // 1是普通成员使用的布局
        findViewById(R.id.sign_remind_layout_1).setOnClickListener(this);
        findViewById(R.id.shortcut_layout_1).setOnClickListener(this);
        findViewById(R.id.deviceid_layout_1).setOnClickListener(this);

    }

    private void initPopUpView() {
        try {
            final View popUpView = LayoutInflater.from(this).
                    inflate(R.layout.dialog_sign_group_manage_tip, null);
            popUpView.findViewById(R.id.sign_group_set_tip).setOnClickListener(this);
            popUpView.findViewById(R.id.sign_group_set_dismiss).setOnClickListener(this);
            popUpView.findViewById(R.id.im_pointer).startAnimation(getTranslateAnimation());
            // Width and height of -1 mean match-parent, so the popup covers the screen; left
            // unfocusable, it lets the back key reach onBackPressed, which can then dismiss it.
            mPopUpWindow = new PopupWindow(popUpView, -1, -1);
            mPopUpWindow.setFocusable(false);
            mPopUpWindow.setBackgroundDrawable(getResources().getDrawable(com.lanretia.sdk.R.color.transparent));
            // setLayoutInScreenEnabled is called through reflection; if any step throws, the catch
            // only prints the trace, leaving the popup created but never shown, so later isShowing
            // checks are false.
            Class clazz = Class.forName("android.widget.PopupWindow");
            Method setLayoutInScreenEnabled = clazz.getMethod("setLayoutInScreenEnabled", boolean.class);
            setLayoutInScreenEnabled.invoke(mPopUpWindow, true);
            mPopUpWindow.showAtLocation(getTitleBar(), Gravity.TOP | Gravity.LEFT, 0, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private TranslateAnimation getTranslateAnimation() {
        // Moves the pointer vertically from -8 to 6 pixels, 14 in all, in 250 ms, reversing
        // forever, so one up-and-down cycle takes 500 ms.
        TranslateAnimation am = new TranslateAnimation(0, 0, -8, 6);
        am.setRepeatCount(-1);
        am.setRepeatMode(Animation.REVERSE);
        am.setDuration(250);
        return am;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_left:
                finishActivity();
                break;
            case R.id.sign_group_set_tip:
                // The popup stays open here; onResume closes it when the user returns.
                CheckinGroupManageActivity.start(this, true);
                break;
            case R.id.sign_group_set_dismiss:
                if (mPopUpWindow != null && mPopUpWindow.isShowing())
                    mPopUpWindow.dismiss();
                break;
            case R.id.sign_group_layout:
                CheckinGroupManageActivity.start(this, false);
                break;
            case R.id.sign_state_layout:
                ActivityIntentTools.gotoActivityNotFinish(this, SignStateManageActivity.class);
                break;
            case R.id.sign_grant_layout:
                ActivityUtils.gotoNewsWebActivity(this,
                        UrlUtils.createNormalUrl(GRANT_URL), getResources()
                        .getString(R.string.sign_grant_manage));
                break;
            case R.id.sign_date_layout:
                ActivityUtils.gotoNewsWebActivity(this,
                        UrlUtils.createNormalUrl(DATE_URL), getResources()
                        .getString(R.string.sign_date_manage));
                break;
            case R.id.sign_machine_layout:
                // Opens the light app by its fixed id string, with no extra argument.
                LightAppJump.gotoLightAppWithAppId(this, "10612", null);
                break;
            case R.id.sign_remind_layout:
            case R.id.sign_remind_layout_1:
                ActivityIntentTools.gotoActivityNotFinish(this, MobileSignReminderActivity.class);
                break;
            case R.id.shortcut_layout:
            case R.id.shortcut_layout_1:
                // No check for an existing shortcut is made here; each tap creates one, sets the
                // preference, shows a toast and logs the event.
                ShortcutUtil.createCheckInShortcut();
                AppPrefs.setAdded_sign_shortCut(true);
                com.dornemex.eas.eclite.ui.utils.T.showShort(this, R.string.sign_has_shorcut);
                TrackUtil.traceEvent(this, "sendsignshortcut");
                break;
            case R.id.deviceid_layout:
            case R.id.deviceid_layout_1:
                // The current device id is placed into the binding prompt text.
                showDeviceIdDialog(DeviceIDManager.getInstance().getDeviceId());
                break;
            default:
                break;
        }
    }


    @Override
    public void onBackPressed() {
        finishActivity();
    }

    /**
     * Back and the title's left button share this path: if the tip is showing, the first press
     * only closes it and a second press finishes the screen.
     */
    private void finishActivity() {
        if (mPopUpWindow != null && mPopUpWindow.isShowing()) {
            mPopUpWindow.dismiss();
        } else {
            finish(0, 0);
            // Opens MobileCheckInActivity after finishing when the screen came from a light app.
            if ("fromLightApp".equalsIgnoreCase(mFromWhere)) {
                Intent subIntent = new Intent(this, MobileCheckInActivity.class);
                startActivity(subIntent);
            }
        }
    }

    /**
     * 弹出设备id绑定的提示框
     */
    private void showDeviceIdDialog(String deviceId) {
        // Cancel has no listener and only closes the dialog; the confirm button starts
        // bindDeviceId.
        DialogFactory.showMyDialogNormal(this, getResources().getString(R.string.kind_tip), getResources().getString(R.string.sign_bind_tip, deviceId),
                getResources().getString(com.lanretia.sdk.R.string.cancel), null, getResources().getString(R.string.sign_bind),
                new MyDialogBase.onBtnClickListener() {

                    @Override
                    public void onBtnClick(View view) {
                        bindDeviceId();
                    }
                }, true, true);
    }

    /**
     * 绑定设备id
     */
    private void bindDeviceId() {
        // The loading dialog shown here is dismissed in both callbacks, so it does not stay up
        // after success or failure.
        LoadingDialog.getInstance().showLoading(this,R.string.please_waiting);
        HttpClientKDCommonGetPacket packet = CommonBusinessPacket.bindDeviceId();
        // The request gets the application context, while the callbacks use this activity for
        // their toasts.
        HttpManager.getInstance().getConcurrentEngineManager().putHttpEngine(packet, getApplicationContext(), new GJHttpCallBack<HttpClientKDCommonGetPacket>() {
            @Override
            public void onSuccess(int Id, HttpClientKDCommonGetPacket packet) {
                LoadingDialog.getInstance().dismissLoading();
                // Success needs a JSON body whose "data" is true; a missing or non-boolean "data"
                // counts as failure, and a null body shows no toast at all.
                JSONObject json = packet.mJsonObject;
                if (json != null) {
                    boolean isSuccess = json.optBoolean("data", false);
                    if (isSuccess) {
                        com.dornemex.eas.eclite.ui.utils.T.showLong(MobileCheckInManageActivity.this, R.string.sign_bind_success);
                    } else {
                        com.dornemex.eas.eclite.ui.utils.T.showLong(MobileCheckInManageActivity.this, R.string.sign_bind_failed);
                    }
                }
            }

            @Override
            public void onFail(int Id, HttpClientKDCommonGetPacket packet, AbsException exception) {
                LoadingDialog.getInstance().dismissLoading();
                // Network or server failure shows the same failure toast as a "data" value of
                // false.
                com.dornemex.eas.eclite.ui.utils.T.showLong(MobileCheckInManageActivity.this, R.string.sign_bind_failed);
            }
        });
    }
}
