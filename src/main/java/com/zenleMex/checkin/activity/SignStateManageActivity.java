/*
 * Shows team-wide check-in settings as switches and keeps them in step with the server and with
 * the locally cached TeamPrefs. On creation each switch is first set from the cached prefs, then a
 * fetch from the settings endpoint overwrites the prefs and reapplies them. A tap on the feedback
 * or outside-check switch posts its new state. On a successful reply the value is written to
 * TeamPrefs. Every outcome except a thrown exception re-reads TeamPrefs, so a rejected or failed
 * change makes the switch show the stored value again.
 */
package com.zenleMex.checkin.activity;

import android.os.Bundle;
import android.support.v7.widget.SwitchCompat;
import android.view.MotionEvent;
import android.view.View;

import com.zenleMex.checkin.presfs.TeamPrefs;
import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.network.GJHttpCallBack;
import com.melvenix.android.network.HttpManager;
import com.melvenix.android.network.exception.AbsException;
import com.melvenix.android.packet.HttpClientCheckinStatePacket;
import com.melvenix.android.packet.HttpclientCheckinStateChangePacket;
import com.melvenix.android.ui.SwipeBackActivity2;
import com.melvenix.android.util.ToastUtils;
import com.melvenix.client.R;
import com.dornemex.eas.eclite.ui.utils.AndroidUtils;
import com.dornemex.eas.eclite.ui.utils.StringUtils;

import org.json.JSONObject;

/**
 * 签到异常反馈和外勤打卡开关设置
 */
public class SignStateManageActivity extends SwipeBackActivity2 implements View.OnClickListener, View.OnTouchListener {

    private static final String TAG = "SignStateManageActivity";

    /**
     * These switches mirror the TeamPrefs keys CAN_FEEDBACK_SIGN_EXC and CAN_CHECK_SIGN_OUTSIDE.
     */
    private SwitchCompat mSignFeedbackSw;
    private SwitchCompat mSignOutSideCheckSw;
    private SwitchCompat mSignBindSw;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.sign_state_manage);
        initActionBar(this);
        // initViews must run first, since initData and the server callback both dereference the
        // switch fields.
        initViews();
        initData();
        // The cached values are shown at once, and the server reply later replaces them.
        initServerData();
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        mTitleBar.setTopTitle(R.string.sign_state_manage);
        mTitleBar.setRightBtnStatus(View.INVISIBLE);
        mTitleBar.setTitleBgColorAndStyle(R.color.main_color, false, true);
        mTitleBar.setSystemStatusBg(this);
    }

    private void initViews() {
        mSignFeedbackSw = (SwitchCompat) findViewById(R.id.sign_feedback_sw);
        mSignOutSideCheckSw = (SwitchCompat) findViewById(R.id.sign_outside_check_sw);
        mSignBindSw = (SwitchCompat) findViewById(R.id.sign_bind_sw);

        mSignFeedbackSw.setOnClickListener(this);
        mSignOutSideCheckSw.setOnClickListener(this);
        mSignBindSw.setOnClickListener(this);

        // Each switch gets the touch filter below so that horizontal drags on it are not taken by
        // the parent.
        mSignFeedbackSw.setOnTouchListener(this);
        mSignOutSideCheckSw.setOnTouchListener(this);
        mSignBindSw.setOnTouchListener(this);
    }

    /**
     * Only ACTION_MOVE returns true, which also keeps it from the switch's own onTouchEvent. Down
     * and up still reach the switch, so a tap toggles it but a drag does not.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // 消费掉move事件，使其父view的onTouchEvent的move事件不执行
        return event.getAction() == MotionEvent.ACTION_MOVE;
    }

    @Override
    public void onClick(View v) {
        // Only the three switches carry this listener, so the cast holds. By the time onClick runs
        // the switch has already toggled, so isChecked is the requested new state.
        SwitchCompat sw = (SwitchCompat) v;

        switch (v.getId()) {
            case R.id.sign_feedback_sw:
                // The first argument is the server's field name and the second the local TeamPrefs
                // key. The same field names are read back in initServerData.
                changeSignState("isExceptionFeedbackOn",
                        "CAN_FEEDBACK_SIGN_EXC", sw.isChecked());
                break;
            case R.id.sign_outside_check_sw:
                changeSignState("isOutWorkFeedbackOn",
                        "CAN_CHECK_SIGN_OUTSIDE", sw.isChecked());
                break;
            default:
                break;
        }
    }

    /**
     * Missing TeamPrefs entries are read through getBooleanTeamParam, so the switches reflect
     * whatever that returns.
     */
    private void initData() {
        mSignFeedbackSw.setChecked(TeamPrefs.getBooleanTeamParam("CAN_FEEDBACK_SIGN_EXC"));
        mSignOutSideCheckSw.setChecked(TeamPrefs.getBooleanTeamParam("CAN_CHECK_SIGN_OUTSIDE"));
    }

    private void initServerData() {
        HttpClientCheckinStatePacket httpClientCheckinStatePacket = new HttpClientCheckinStatePacket();
        httpClientCheckinStatePacket.mInterfaceUrl = "/attendance/attendance-feedback-setting.json";
        HttpManager.getInstance().getConcurrentEngineManager()
                .putHttpEngine(httpClientCheckinStatePacket, SignStateManageActivity.this,
                        new GJHttpCallBack<HttpClientCheckinStatePacket>() {
                            @Override
                            public void onSuccess(int id,
                                                  final HttpClientCheckinStatePacket packet) {
                                if (packet.mJsonObject != null) {
                                    String error = packet.mJsonObject.optString("errorMsg");
                                    // A non-blank errorMsg is shown and leaves the cached prefs
                                    // and switches untouched.
                                    if (!StringUtils.isStickBlank(error)) {
                                        //有错误
                                        ToastUtils.showMessage(SignStateManageActivity.this, error);
                                    } else {
                                        try {
                                            // optJSONObject returns null when "data" is missing.
                                            // The resulting NullPointerException is caught below,
                                            // and the cached values stay shown.
                                            JSONObject jsonObject = packet.mJsonObject.optJSONObject("data");
                                            TeamPrefs.setBooleanTeamParam("CAN_FEEDBACK_SIGN_EXC",
                                                    jsonObject.optBoolean("isExceptionFeedbackOn"));
                                            TeamPrefs.setBooleanTeamParam("CAN_CHECK_SIGN_OUTSIDE",
                                                    jsonObject.optBoolean("isOutWorkFeedbackOn"));
                                            // Pushes the freshly stored values onto the switches.
                                            initData();
                                        } catch (Exception e) {
                                            return;
                                        }
                                    }
                                }
                            }

                            @Override
                            public void onFail(int id, HttpClientCheckinStatePacket httpClientCheckinStatePacket,
                                               AbsException e) {
                                ToastUtils.showMessage(SignStateManageActivity.this, e.getMsg());
                            }
                        });
    }

    /**
     * Sends one setting as a key and stringified boolean, for example key "isOutWorkFeedbackOn"
     * with value "true". value and teamPrefsKey are final because the callback reads them.
     */
    private void changeSignState(String key, final String teamPrefsKey, final boolean value) {
        HttpclientCheckinStateChangePacket httpclientCheckinStateChangePacket = new HttpclientCheckinStateChangePacket();
        httpclientCheckinStateChangePacket.mInterfaceUrl = "/attendance/attendance-feedback-setting.json";
        httpclientCheckinStateChangePacket.setKey(key);
        httpclientCheckinStateChangePacket.setValue(String.valueOf(value));
        HttpManager.getInstance().getConcurrentEngineManager()
                .putHttpEngine(httpclientCheckinStateChangePacket, SignStateManageActivity.this,
                        new GJHttpCallBack<HttpclientCheckinStateChangePacket>() {
                            @Override
                            public void onSuccess(int id, HttpclientCheckinStateChangePacket packet) {
                                try {
                                    // getBoolean throws JSONException when "success" is missing,
                                    // which lands in the catch and shows the failure message.
                                    if (packet.mJsonObject != null
                                            && packet.mJsonObject.getBoolean("success")) {
                                        // The local pref is written only after the server
                                        // confirms, so TeamPrefs tracks the server state rather
                                        // than the tap.
                                        TeamPrefs.setBooleanTeamParam(teamPrefsKey, value);
                                        ToastUtils.showMessage(MelvenixApplication.getContext(),
                                                AndroidUtils.s(R.string.ext_127));
                                    } else {
                                        ToastUtils.showMessage(MelvenixApplication.getContext(),
                                                AndroidUtils.s(R.string.ext_128));
                                    }
                                    // After a success this keeps the switch as tapped. After a
                                    // refusal it restores the previous stored value.
                                    initData();
                                } catch (Exception e) {
                                    ToastUtils.showMessage(MelvenixApplication.getContext(),
                                            AndroidUtils.s(R.string.ext_128));
                                }
                            }


                            @Override
                            public void onFail(int id, HttpclientCheckinStateChangePacket httpclientCheckinStateChangePacket,
                                               AbsException e) {
                                // A network failure leaves TeamPrefs unchanged, so the initData
                                // call that follows flips the switch back.
                                ToastUtils.showMessage(MelvenixApplication.getContext(),
                                        AndroidUtils.s(R.string.ext_128));
                                //出现异常将UI复原
                                initData();
                            }
                        });
    }
}
