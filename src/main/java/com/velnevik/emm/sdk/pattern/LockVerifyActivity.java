/*
 * Gate screen that asks for the existing gesture and checks it with the server before the app can
 * be used. On creation it marks PINManager as verifying and blanks the stored PIN. Each finished
 * drawing goes through EMMPatternApi.requestPatternLogin. Success stores the drawn PIN, clears the
 * verifying flag, records the close time, notifies PatternManager listeners and finishes. Failures
 * clear the drawing and can lead to the forget flow or a quit broadcast, and back presses never
 * close the screen.
 */
package com.velnevik.emm.sdk.pattern;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.lanretia.base.ui.util.DialogUtil;
import com.lanretia.base.ui.util.EMMDialog;
import com.lanretia.base.util.EMMStyleUtil;
import com.velnevik.emm.sdk.pattern.api.EMMPatternApi;
import com.velnevik.emm.sdk.pattern.callback.EMMPatternLoginCallback;
import com.velnevik.emm.sdk.pattern.response.EMMPatternLoginResponse;

/**
 * 验证手势密码界面
 */

public final class LockVerifyActivity extends Activity {
    /**
     * 是否已验证
     */
    public static boolean isVerified = false;

    /**
     * 验证手势密码的动作
     */
    public static final String VERIFY_LOCK_ACTION = ".VERIFY_LOCK_ACTION";

    /**
     * Uses the same package-prefixed scheme as the set screen, ending in ".VERIFY_LOCK_ACTION".
     */
    public static String getVerifyLockAction(Context context) {
        return context.getPackageName() + VERIFY_LOCK_ACTION;
    }

    private TextView mPromptView;
    private PatternLockView mPatternLockView;
    private LockGridview mPatternLockGv;
    private Button mForgetBtn;
    private LockAdapter mUnLockAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.emm_jq_pattern_verify_pin);
        initView();
        setData();
    }

    private void setData() {
        if (!TextUtils.isEmpty(EMMStyleUtil.getInstance().getStyleSettings().getPinTextColor())) {
            try {
                int pinTextColor = Color.parseColor(EMMStyleUtil.getInstance().getStyleSettings().getPinTextColor());
                mForgetBtn.setTextColor(pinTextColor);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // The verifying flag stays true until a login succeeds.
        PINManager.getInstance(getApplicationContext()).setVerifying(true);
        mUnLockAdapter = new LockAdapter(this);
        mPatternLockGv.setAdapter(mUnLockAdapter);
        // The stored PIN is blank while this screen is open and holds a value again only once a
        // successful login stores the drawn gesture.
        PINManager.getInstance(getApplicationContext()).savePIN("");
        mPatternLockView.setOnCompleteListener(new PatternLockView.OnDrawActionListener() {

            public void onStart() {

            }

            // No minimum-length check here: every drawing goes to the server and is handed to the
            // adapter at once.
            public void onComplete(final String mPassword) {
                mUnLockAdapter.setmPwd(mPassword);
                EMMPatternApi.requestPatternLogin(getApplicationContext(), mPassword, new EMMPatternLoginCallback() {
                    @Override
                    public void onSuccess(EMMPatternLoginResponse emmPatternLoginResponse) {
                        DialogUtil.getInstance().cancelProgressDialog();
                        showPrompt(R.string.emm_pattern_login_success);
                        PINManager pinManager = PINManager.getInstance(getApplicationContext());
                        pinManager.savePIN(mPassword);
                        pinManager.setVerifying(false);
                        pinManager.saveCloseTime(System.currentTimeMillis());

                        // Status.VERIFY_SUCCESS is sent first; then the same listeners get the
                        // response's app data through the other notifyAllListener overload, and
                        // only then does the screen finish.
                        onPINAction(Status.VERIFY_SUCCESS);

                        PatternManager.getInstance().notifyAllListener(emmPatternLoginResponse.app);

                        finish();
                    }

                    @Override
                    public void onStart() {
                        DialogUtil.getInstance().showProgressDialog(LockVerifyActivity.this);
                    }

                    @Override
                    public void onFailure(int errorCode, String errorMsg) {
                        // The drawing and the adapter are cleared immediately (delay 0), so a new
                        // attempt can start.
                        mUnLockAdapter.setmPwd("");
                        mPatternLockView.clearPassword(0);
                        //显示错误信息
                        showPrompt(errorMsg);
                        DialogUtil.getInstance().cancelProgressDialog();
                        // Two codes get a dialog: 6023 runs forgetPIN after confirmation, and 6003
                        // sends the local "emm_quit" broadcast. Other codes only show the message.
                        if (6023 == errorCode) {
                            EMMDialog.showDialog(LockVerifyActivity.this, errorMsg, getString(R.string.confirm), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    dialogInterface.dismiss();
                                    forgetPIN();
                                }
                            }, true);
                        } else if (6003 == errorCode) {
                            EMMDialog.showDialog(LockVerifyActivity.this, errorMsg, getString(R.string.confirm), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    dialogInterface.dismiss();
                                    LocalBroadcastManager.getInstance(LockVerifyActivity.this).sendBroadcast(new Intent("emm_quit"));
                                }
                            }, true);
                        }
                    }

                    @Override
                    public void onError(int errorCode, String errorMsg) {
                        // Same reset as onFailure, without the special error codes.
                        mPatternLockView.clearPassword(0);
                        //显示错误信息
                        showPrompt(errorMsg);
                        mUnLockAdapter.setmPwd("");
                        DialogUtil.getInstance().cancelProgressDialog();
                    }
                });
            }
        });
    }

    private void initView() {

        mPromptView = findViewById(R.id.setting_check_pin_tv_prompt);
        mPatternLockView = findViewById(R.id.setting_check_pin_plv_pattern_lock);
        mPatternLockGv = findViewById(R.id.setting_gv_lock);
        mForgetBtn = findViewById(R.id.setting_set_pin_btn_next_step);
    }

    @Override
    protected void onResume() {
        // Runs on every resume and overwrites any earlier prompt, including a previous error
        // message.
        super.onResume();
        //提示只有解锁才能继续使用
        showPrompt(getString(R.string.only_unlock_can_continue_to_use));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // 屏蔽掉按键
        //禁用返回键的，防止未解锁直接进入使用返回键进行无解锁使用应用
        //防止界面直接跳回到以前界面
        LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("emm_out_of_date"));
    }

    private void showPrompt(int strResId) {
        mPromptView.setVisibility(View.VISIBLE);
        mPromptView.setText(strResId);
    }

    private void showPrompt(String text) {
        mPromptView.setVisibility(View.VISIBLE);
        mPromptView.setText(text);
    }

    private void forgetPIN() {
        // 丢失密码，清空本地数据，重新登录
        PINManager.getInstance(getApplicationContext()).clearAll();
        // The reset flag makes the set screen register the next PIN through the reset request;
        // FORGET is reported before the screen closes.
        PINManager.getInstance(getApplicationContext()).setPinNeedReset(true);
        onPINAction(Status.FORGET);
        finish();

    }

    /**
     * The first listener (cancel) only dismisses the dialog; the second (confirm) runs forgetPIN.
     */
    public void onResetClick(View v) {
        EMMDialog.showActionDialog(this, getString(R.string.emm_forget_password) + "?", getString(R.string.password_will_clear), getResources().getString(R.string.cancel), getResources().getString(R.string.sure), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                forgetPIN();
            }
        }, true);
    }

    /**
     * Unlike the set screen's abstract hook, results here go straight to every listener registered
     * with PatternManager.
     */
    private void onPINAction(Status status) {
        PatternManager.getInstance().notifyAllListener(status);
    }
}
