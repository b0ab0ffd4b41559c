/*
 * Walks the user through creating a gesture PIN, or changing one after the old gesture is
 * verified, by drawing the new pattern twice and then sending it to the server. Each finished
 * drawing reaches the PatternLockView listener, which branches on mNeedVerifyPreviousPassword and
 * on whether mCurrentPwd already holds a first drawing. Two matching drawings reach
 * STEP_SAVE_FINAL, which picks the modify, reset or create request. The success callbacks update
 * PINManager (and the P12 data when modifying), then onVerifyOrSuccess records the times and
 * finishes. Outcomes are reported through the abstract onPINAction, so subclasses decide what each
 * Status leads to.
 */
package com.velnevik.emm.sdk.pattern;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.lanretia.base.ui.util.DialogUtil;
import com.lanretia.base.ui.util.EMMDialog;
import com.lanretia.base.util.EMMStyleUtil;
import com.lanretia.sandbox.util.P12Util;
import com.velnevik.emm.sdk.pattern.api.EMMPatternApi;
import com.velnevik.emm.sdk.pattern.callback.EMMPatternCallback;
import com.velnevik.emm.sdk.pattern.callback.EMMPatternLoginCallback;
import com.velnevik.emm.sdk.pattern.response.EMMPatternLoginResponse;

/**
 * 添加手势密码/修改手势密码的基本操作界面，修改手势密码只是比添加手势密码多了一层确认旧手势密码的流程
 */
public abstract class LockBaseSetActivity extends Activity {
    /**
     * 设置手势密码的动作
     */
    public static final String SET_LOCK_ACTION = ".SET_LOCK_ACTION";

    /**
     * Builds an action string scoped to the host package, e.g. package "com.example.app" gives
     * "com.example.app.SET_LOCK_ACTION".
     */
    public static String getSetLockAction(Context context) {
        return context.getPackageName() + SET_LOCK_ACTION;
    }

    /**
     * Receives the outcomes of this screen: modify success, first-time success, forget, empty PIN,
     * need to verify the previous PIN, and cancel with an empty PIN. Each subclass decides what
     * each Status triggers.
     */
    public abstract void onPINAction(Status status);

    /**
     * 当前进行的是创建手势密码
     */
    private static final int STEP_DRAW_NEW_1ST = 1;

    /**
     * 当前进行的是确认手势密码
     */
    private static final int STEP_DRAW_NEW_2ND = 2;

    /**
     * 当前进行的是保存手势密码
     */
    private static final int STEP_SAVE_FINAL = 3;

    /**
     * 第零步，修改手势密码时输入原手势密码
     */
    private static final int STEP_VERFIY_OLD = -1;

    /**
     * 记录当前密码
     */
    private String mCurrentPwd = "";
    /**
     * Receives the first accepted drawing through setmPwd and is reset to "" whenever that drawing
     * is discarded.
     */
    private LockAdapter mUnLockAdapter;
    private LockGridview mPatternLockGv;
    private PatternLockView mPatternLockView;
    private TextView mPromptView;
    private Button mNextButton;
    /**
     * Protected so subclasses can reach the cancel button; during first-time creation it is hidden
     * in setData.
     */
    protected Button mCancelButton;

    /**
     * 当前处于第几步
     */
    private int mCurrentStepIndex = STEP_DRAW_NEW_1ST;

    /**
     * 是否需要验证以前的密码
     */
    private boolean mNeedVerifyPreviousPassword = false;

    /**
     * 是否是修改手势密码
     */
    private boolean mNeedModifyPassword = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.emm_jq_pattern_set_pin);
        // initView must run before setData, because setData uses every view that initView looks
        // up.
        initView();
        setData();
    }

    private void initView() {
        mPromptView = findViewById(R.id.please_draw_lock);
        mNextButton = findViewById(R.id.setting_set_pin_btn_next_step);
        mCancelButton = findViewById(R.id.setting_set_pin_btn_cancel);
        mPatternLockView = findViewById(R.id.setting_set_pin_plv_pattern_lock);
        mPatternLockGv = findViewById(R.id.setting_gv_lock);
    }

    /**
     * Applies the style colours, chooses the starting mode from whether PINManager holds a PIN,
     * and installs the drawing listener that drives every later step.
     */
    private void setData() {
        if (!TextUtils.isEmpty(EMMStyleUtil.getInstance().getStyleSettings().getPinTextColor())) {
            // Color.parseColor throws on a string it cannot read; the catch leaves both buttons in
            // their layout colours.
            try {
                int pinTextColor = Color.parseColor(EMMStyleUtil.getInstance().getStyleSettings().getPinTextColor());
                mNextButton.setTextColor(pinTextColor);
                mCancelButton.setTextColor(pinTextColor);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        mUnLockAdapter = new LockAdapter(this);
        mPatternLockGv.setAdapter(mUnLockAdapter);

        // An empty stored PIN means first-time creation; otherwise the old gesture must be
        // verified before a new one may be drawn.
        boolean isPinEmpty = TextUtils.isEmpty(PINManager.getInstance(this).getPIN());

        if (isPinEmpty) {
            // Creation uses the configured minimum length; the next button stays hidden until a
            // first drawing is accepted.
            mPatternLockView.setMinPasswordLength(PINManager.getInstance(getApplicationContext()).getMinLength());
            mNeedVerifyPreviousPassword = false;
            showPrompt(R.string.please_draw_lock, false);
            mNextButton.setVisibility(View.GONE);
            mCancelButton.setVisibility(View.GONE);
        } else {
            // 修改手势密码时最少画1个点，也就是说，如果有任意的手势，是可以被接受的
            mPatternLockView.setMinPasswordLength(1);
            // 当前有手势密码，需要输入原有密码
            mNeedVerifyPreviousPassword = true;
            // Marks the verify step for the record only; the flow itself is decided by
            // mNeedVerifyPreviousPassword and mCurrentPwd, not by this index.
            mCurrentStepIndex = STEP_VERFIY_OLD;
            // 输入旧手势密码
            showPrompt(R.string.type_in_old_pin, false);
        }

        //结束触摸时设置
        mPatternLockView.setOnCompleteListener(new PatternLockView.OnDrawActionListener() {

            public void onStart() {
            }

            // Called once per finished gesture. The view is cleared first, then the drawing is
            // routed by state to the old-PIN check, to storage as the first new drawing, or to
            // comparison as the confirmation.
            public void onComplete(String pwd) {
                mPatternLockView.clearPassword();

                // 如果不是输入旧手势密码，手势密码少于最小长度，直接给出提示即可
                if (!mNeedVerifyPreviousPassword
                        && (TextUtils.isEmpty(pwd) || pwd.length() < mPatternLockView
                                .getMinPasswordLength())) {
                    // Example: with a minimum of 4, a 3-character drawing fails because 3 < 4, and
                    // the prompt is formatted with "4". State is unchanged, so the user simply
                    // draws again. This check is skipped while the old PIN is being verified.
                    String tip = String.format(getString(R.string.password_too_short),
                            String.valueOf(mPatternLockView.getMinPasswordLength()));
                    showPrompt(tip, false);
                } else {

                    // 尚未记录第一次绘制的手势
                    if (TextUtils.isEmpty(mCurrentPwd)) {
                        // 第 - 1步确认原手势密码
                        if (mNeedVerifyPreviousPassword) {
                            //验证pin码
                            EMMPatternApi.requestPatternLogin(getApplicationContext(), pwd, new EMMPatternLoginCallback() {
                                // Old gesture accepted: the configured minimum is restored, the
                                // flow switches to drawing a new gesture, and mNeedModifyPassword
                                // makes the final save use the modify request. mCurrentPwd is
                                // still empty, so the next drawing counts as the first new one.
                                @Override
                                public void onSuccess(EMMPatternLoginResponse emmPatternLoginResponse) {
                                    DialogUtil.getInstance().cancelProgressDialog();
                                    mPatternLockView.setMinPasswordLength(PINManager.getInstance(getApplicationContext()).getMinLength());
                                    mCurrentStepIndex = STEP_DRAW_NEW_1ST;
                                    mNeedVerifyPreviousPassword = false;
                                    mNeedModifyPassword = true;

                                    // 开始创建新密码
                                    showPrompt(String.format(getString(R.string.verified_type_in_new), String.valueOf(mPatternLockView.getMinPasswordLength())), false);
                                }

                                @Override
                                public void onStart() {
                                    DialogUtil.getInstance().showProgressDialog(LockBaseSetActivity.this);
                                }

                                @Override
                                public void onFailure(int errorCode, String errorMsg) {
                                    DialogUtil.getInstance().cancelProgressDialog();
                                    // clearPassword(0) resets the view at once. State stays in
                                    // verification, so the user can try again.
                                    mPatternLockView.clearPassword(0); // 立即回复初始状态

                                    // 认证失败,给出提示
                                    showPrompt(errorMsg, false);

                                    //如果是超出认证次数
                                    if (6023 == errorCode) {
                                        // For this error code the local PIN data is wiped, and the
                                        // user is taken to the forget flow through
                                        // onVerifyFailure.
                                        onVerifyFailure();
                                    }
                                }

                                @Override
                                public void onError(int errorCode, String errorMsg) {
                                    // Unlike onFailure, no error code here ends the flow, so the
                                    // user can retry.
                                    DialogUtil.getInstance().cancelProgressDialog();
                                    mPatternLockView.clearPassword(0); // 立即回复初始状态
                                    // 认证失败,给出提示
                                    showPrompt(errorMsg, false);
                                }
                            });
                        } else {
                            // 开始创建新密码, 并且修改底部按钮显示
                            mCurrentPwd = pwd;
                            // The first new drawing is stored, and the next drawing will be
                            // compared against mCurrentPwd.
                            mCurrentStepIndex = STEP_DRAW_NEW_2ND;
                            showPrompt(R.string.input_pattemlock_again, false);
                            mUnLockAdapter.setmPwd(mCurrentPwd);
                            // Once a first drawing exists, reset() takes its restart branch
                            // instead of showing a dialog.
                            mNextButton.setVisibility(View.VISIBLE);
                        }
                    } else {

                        // The confirmation must equal the first drawing exactly. On a mismatch the
                        // stored drawing and the adapter are both cleared, so the following
                        // drawing starts over as a first drawing, while mCurrentStepIndex keeps
                        // its old value.
                        if (mCurrentPwd.equals(pwd)) {
                            // 两次密码相同,到这一步密码就可以用了
                            mCurrentStepIndex = STEP_SAVE_FINAL;
                            showPrompt(R.string.input_pattemlock_again, false);
                            mUnLockAdapter.setmPwd(mCurrentPwd);
                        } else {
                            // 两次密码不同
                            showPrompt(R.string.set_pin_mismatch, false);
                            mUnLockAdapter.setmPwd("");
                            mPatternLockView.clearPassword();
                            mCurrentPwd = "";
                        }

                        // 这时候保存手势密码
                        if (mCurrentStepIndex == STEP_SAVE_FINAL) {
                            if (mNeedModifyPassword) {
                                // Sends the PIN that PINManager still holds (the old one) together
                                // with the new drawing.
                                EMMPatternApi.requestModifyPatternPwd(getApplicationContext(), PINManager.getInstance(getApplicationContext()).getPIN(), mCurrentPwd, new EMMPatternCallback() {
                                    @Override
                                    public void onSuccess() {
                                        DialogUtil.getInstance().cancelProgressDialog();
                                        mNeedModifyPassword = false;

                                        onPINAction(Status.MODIFY_PIN_SUCCESS);

                                        //更新P12文件密码
                                        P12Util.updateP12FilePassword(getApplicationContext(), PINManager.getInstance(getApplicationContext()).getPIN(), mCurrentPwd);
                                        //更新保存的pin码数据。
                                        PINManager.getInstance(getApplicationContext()).savePIN(mCurrentPwd);
                                        PINManager.getInstance(getApplicationContext()).setPinNeedReset(false);

                                        //修改pin
                                        showPrompt(R.string.set_pin_succeed, false);
                                        //初始化P12
                                        P12Util.init(getApplicationContext(), mCurrentPwd);
                                        // Sent through the application context as a normal
                                        // broadcast, not through LocalBroadcastManager.
                                        getApplicationContext().sendBroadcast(new Intent("android.intent.action.LOGIN_APP"));
                                        //代理登录成功
                                        onVerifyOrSuccess(false);
                                    }

                                    @Override
                                    public void onStart() {
                                        DialogUtil.getInstance().showProgressDialog(LockBaseSetActivity.this);
                                    }

                                    @Override
                                    public void onFailure(int errorCode, String errorMsg) {
                                        DialogUtil.getInstance().cancelProgressDialog();
                                        // Failures show the server message in red and keep the
                                        // state, so redrawing the same pattern retries the save.
                                        showPrompt(errorMsg, true);
                                    }

                                    @Override
                                    public void onError(int errorCode, String errorMsg) {
                                        DialogUtil.getInstance().cancelProgressDialog();
                                        showPrompt(errorMsg, true);
                                    }
                                });
                            } else {
                                // The flag is set by onVerifyFailure and by
                                // LockVerifyActivity.forgetPIN after local data is cleared. When
                                // it is set, the new PIN is registered through the reset request
                                // instead of create.
                                boolean isNeedReset = PINManager.getInstance(getApplicationContext()).isPinNeedReset();
                                //如果需要重设pin。不再需要验证旧pin码。直接通过服务器重置pin码
                                if (isNeedReset) {
                                    EMMPatternApi.requestResetPatternPwd(getApplicationContext(), mCurrentPwd, new EMMPatternCallback() {
                                        @Override
                                        public void onSuccess() {
                                            DialogUtil.getInstance().cancelProgressDialog();
                                            //保存pin和设置需要重置pin码的状态
                                            PINManager.getInstance(getApplicationContext()).savePIN(mCurrentPwd);
                                            // Clearing the flag after a successful reset means
                                            // later saves no longer take this branch.
                                            PINManager.getInstance(getApplicationContext()).setPinNeedReset(false);
                                            showPrompt(R.string.set_pin_succeed, false);
                                            onVerifyOrSuccess(true);
                                        }

                                        @Override
                                        public void onStart() {
                                            DialogUtil.getInstance().showProgressDialog(LockBaseSetActivity.this);
                                        }

                                        @Override
                                        public void onFailure(int errorCode, String errorMsg) {
                                            DialogUtil.getInstance().cancelProgressDialog();
                                            showPrompt(errorMsg, true);
                                        }

                                        @Override
                                        public void onError(int errorCode, String errorMsg) {
                                            DialogUtil.getInstance().cancelProgressDialog();
                                            showPrompt(errorMsg, true);
                                        }
                                    });
                                } else {
                                    //否则直接创建手势密码
                                    EMMPatternApi.requestCreatePatternPwd(getApplicationContext(), mCurrentPwd, new EMMPatternCallback() {
                                        @Override
                                        public void onSuccess() {
                                            DialogUtil.getInstance().cancelProgressDialog();
                                            //保存pin
                                            PINManager.getInstance(getApplicationContext()).savePIN(mCurrentPwd);
                                            showPrompt(R.string.set_pin_succeed, false);
                                            onVerifyOrSuccess(true);
                                        }

                                        @Override
                                        public void onStart() {
                                            DialogUtil.getInstance().showProgressDialog(LockBaseSetActivity.this);
                                        }

                                        @Override
                                        public void onFailure(int errorCode, String errorMsg) {
                                            DialogUtil.getInstance().cancelProgressDialog();
                                            showPrompt(errorMsg, true);
                                        }

                                        @Override
                                        public void onError(int errorCode, String errorMsg) {
                                            DialogUtil.getInstance().cancelProgressDialog();
                                            showPrompt(errorMsg, true);
                                        }
                                    });
                                }
                            }
                        }
                    }

                }
            }
        });
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * 启用下一步按钮
     *
     */
    protected void enableNextButton() {
        // Only toggles clickability; visibility is handled separately in setData, onComplete and
        // reset.
        mNextButton.setClickable(true);
    }

    /**
     * 禁用下一步按钮并清空当前密码
     *
     */
    protected void disableNextButton() {
        // Discards any first drawing, so the next gesture is treated as a new first drawing.
        mPatternLockView.clearPassword();
        mCurrentPwd = "";

        mNextButton.setClickable(false);
    }

    /**
     * The prompt turns red when error is true and black otherwise, replacing whatever colour the
     * previous prompt had.
     */
    private void showPrompt(String text, boolean error) {
        mPromptView.setVisibility(View.VISIBLE);
        mPromptView.setText(text);

        // 如果是警告动作，把字体标成红色
        if (error) {
            mPromptView.setTextColor(Color.RED);
        } else {
            mPromptView.setTextColor(Color.BLACK);
        }
    }

    /**
     * Same behaviour as the String overload, taking a string resource id.
     */
    private void showPrompt(int strResId, boolean error) {
        mPromptView.setVisibility(View.VISIBLE);
        mPromptView.setText(strResId);

        // 如果是警告动作，把字体标成红色
        if (error) {
            mPromptView.setTextColor(Color.RED);
        } else {
            mPromptView.setTextColor(Color.BLACK);
        }
    }

    /**
     * 验证失败，需要清空本地任何数据，重新登录
     *
     */
    private void onVerifyFailure() {
        // 验证失败，一律清空
        PINManager.getInstance(getApplicationContext()).clearAll();
        // Set after clearAll so the flag ends as true; the save step reads it through
        // isPinNeedReset to choose the reset request.
        PINManager.getInstance(getApplicationContext()).setPinNeedReset(true);
        mPromptView.setVisibility(View.VISIBLE);
        // 显示对话框，告知用户验证次数超限
        EMMDialog.showDialog(this, getString(R.string.verified_over_limited), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();

                // Status.FORGET is reported only after the user dismisses the dialog.
                onPINAction(Status.FORGET);
            }
        });
    }

    /**
     * Empty body: the back key is ignored, so this screen closes only through cancel or by
     * finishing a flow.
     */
    @Override
    public void onBackPressed() {
        // 禁止返回键
    }

    /**
     * 完成密码设置
     * @param isSetPin 是否是设置PIN，false，则是修改了PIN信息
     */
    private void onVerifyOrSuccess(boolean isSetPin) {
        mPromptView.setVisibility(View.VISIBLE);
        if (isSetPin) {
            mPromptView.setText(getResources().getString(R.string.emm_pin_set_up_successfully));
        } else {
            mPromptView.setText(getResources().getString(R.string.emm_pin_successfully_modified));
        }

        // 保存设置时间和关闭时间
        PINManager.getInstance(getApplicationContext()).saveSetTime(System.currentTimeMillis());
        PINManager.getInstance(getApplicationContext()).saveCloseTime(System.currentTimeMillis());

        // Callers pass true from the create and reset paths and false only from the modify path.
        // finish() closes the screen in both cases.
        if (isSetPin) {
            onPINAction(Status.VERIFY_SUCCESS_FIRST);
        }
        finish();
    }

    /**
     * 点击重设PIN码
     *
     * @param v
     */
    public void reset(View v) {
        // The empty check comes first: with no first drawing held, a dialog leads to EMPTY_PIN. A
        // pending old-PIN check leads to NEED_VERIFY_PREVIOUS. Otherwise the first drawing is
        // discarded and creation restarts on this screen.
        if (TextUtils.isEmpty(mCurrentPwd)) {
            // 弹框，取消输入pin直接回到登录
            EMMDialog.showDialog(this, getResources().getString(R.string.emm_pin_unlock_pattern), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    onPINAction(Status.EMPTY_PIN);
                }
            });
        } else if (mNeedVerifyPreviousPassword) {
            // 弹框，需要回到验证旧pin界面
            EMMDialog.showDialog(this, getResources().getString(R.string.emm_pin_unlock_pattern), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    onPINAction(Status.NEED_VERIFY_PREVIOUS);
                }
            });
        } else {
            // 确实是开始输入新的密码
            showPrompt(getResources().getString(R.string.emm_pin_set_unlock_pattern), false);
            // Hides the next button again only during first-time creation, matching the initial
            // layout set in setData.
            if (TextUtils.isEmpty(PINManager.getInstance(this).getPIN())) {
                mNextButton.setVisibility(View.GONE);
            }
            mUnLockAdapter.setmPwd("");
            mPatternLockView.clearPassword();
            mCurrentPwd = "";
        }
    }

    public void onCancelClick(View v) {
        // With a stored PIN the screen just finishes. Without one, a prompt and a two-button
        // dialog appear, and the supplied listener reports CANCEL_WITH_EMPTY_PIN.
        boolean isPinEmpt = TextUtils.isEmpty(PINManager.getInstance(this).getPIN());
        if (isPinEmpt) {
            mPromptView.setVisibility(View.VISIBLE);
            mPromptView.setText(getResources().getString(R.string.emm_pin_need_login_again));
        }
        if (isPinEmpt) {
            EMMDialog.showActionDialog(this, getResources().getString(R.string.emm_pin_cancel_need_login_again), getResources().getString(R.string.cancel), getResources().getString(R.string.emm_pin_not_cancel), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    onPINAction(Status.CANCEL_WITH_EMPTY_PIN);
                }
            }, null);
        } else {
            finish();
        }
    }
}
