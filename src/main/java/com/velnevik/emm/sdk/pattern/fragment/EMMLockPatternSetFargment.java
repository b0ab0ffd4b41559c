/*
 * Drives the screen where a user creates, resets or changes a gesture-pattern lock, turning draws
 * on a PatternLockView into server requests and stored PIN state. onCreateView inflates the layout
 * and binds the prompt and lock views, then onViewCreated runs setData, which picks the starting
 * mode from the fragment arguments and whether PINManager already holds a PIN, and installs the
 * draw listener. Each completed draw either checks the old pattern with the server, records a
 * first draw, or compares a second draw against it. A match sends a modify, reset or create
 * request, chosen by the modify flag and PINManager's reset flag. Success stores the new pattern
 * through PINManager, notifies PatternManager listeners and finishes the host activity.
 */
package com.velnevik.emm.sdk.pattern.fragment;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanretia.base.ui.util.DialogUtil;
import com.lanretia.base.ui.util.EMMDialog;
import com.lanretia.sandbox.util.P12Util;
import com.velnevik.emm.sdk.pattern.EMMLockType;
import com.velnevik.emm.sdk.pattern.PINManager;
import com.velnevik.emm.sdk.pattern.PatternLockView;
import com.velnevik.emm.sdk.pattern.PatternManager;
import com.velnevik.emm.sdk.pattern.R;
import com.velnevik.emm.sdk.pattern.Status;
import com.velnevik.emm.sdk.pattern.api.EMMPatternApi;
import com.velnevik.emm.sdk.pattern.callback.EMMLockSetCallback;
import com.velnevik.emm.sdk.pattern.callback.EMMPatternCallback;
import com.velnevik.emm.sdk.pattern.callback.EMMPatternLoginCallback;
import com.velnevik.emm.sdk.pattern.response.EMMPatternLoginResponse;
import com.velnevik.emm.sdk.pattern.util.RequestTaskQueue;
import com.velnevik.emm.sdk.pattern.util.SetDataUtil;

/**
 * State lives in instance fields shared by the draw listener and every request callback, so all of
 * them read and write the same mCurrentPwd, step index and flags.
 */
public class EMMLockPatternSetFargment extends EMMLockSetBaseFargment {

    /**
     * Empty means the next draw is a first draw or an old-pattern check; non-empty means the next
     * draw is compared against it, including after a failed save request, when the value is kept
     * so a matching redraw resends the request.
     */
    private String mCurrentPwd = ""; // 临时密码
    private TextView mPromptView; // 提示框
    /**
     * Written at each stage change, but read only to test for STEP_SAVE_FINAL before a save
     * request; it starts at STEP_DRAW_NEW_1ST, so the plain create flow needs no assignment.
     */
    private int mCurrentStepIndex = 1;  // 当前状态索引
    private PatternLockView mPatternLockView; // 手势密码视图
    private static final int STEP_VERFIY_OLD = -1; // 老密码验证阶段
    private static final int STEP_DRAW_NEW_1ST = 1; // 输入新密码第一阶段
    private static final int STEP_DRAW_NEW_2ND = 2; // 输入新密码第二阶段
    private static final int STEP_SAVE_FINAL = 3; // 新密码验证成功
    //是否需要验证原密码
    private boolean mNeedVerifyPreviousPassword = false;
    //是否是修改密码流程
    private boolean mNeedModifyPassword = false;
    //最小密码长度（设置密码时需参考）
    private int minLength;
    /**
     * Optional; it is told only when the old pattern has been verified, and a null value is
     * skipped.
     */
    private EMMLockSetCallback mCallback;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Runs after onCreateView, so initView has already bound mPatternLockView and mPromptView,
     * which setData uses at once.
     */
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setData();
    }

    /**
     * Chooses one of three start modes and then installs the draw listener: with IS_VERIFY_SUCCESS
     * set, the old pattern was already checked, so the flow starts at the first new draw in modify
     * mode; with no stored PIN it is a plain create; otherwise the old pattern must be verified
     * first.
     */
    private void setData() {
        minLength = PINManager.getInstance(getActivity()).getPinMinLength();
        boolean isPinEmpty = TextUtils.isEmpty(PINManager.getInstance(getActivity()).getPIN());
        // The fragment must be created with an arguments bundle, since getArguments() returns null
        // when none was set.
        boolean isVerifySuccess = getArguments().getBoolean(IS_VERIFY_SUCCESS);
        if (isVerifySuccess) {
            mPatternLockView.setMinPasswordLength(PINManager.getInstance(getActivity())
                .getPinMinLength());
            mCurrentStepIndex = STEP_DRAW_NEW_1ST;
            mNeedVerifyPreviousPassword = false;
            mNeedModifyPassword = true;
            int minPasswordLength = mPatternLockView.getMinPasswordLength();
            // A minimum of 0 is shown as 1 so the prompt never asks for zero points; a minimum of
            // 4 is shown as 4.
            showPrompt(String.format(getString(R.string.verified_type_in_new), String.valueOf(
                minPasswordLength != 0 ? minPasswordLength : minPasswordLength + 1)), false);
        } else {
            if (isPinEmpty) {
                mPatternLockView.setMinPasswordLength(PINManager.getInstance(getActivity())
                    .getPinMinLength());
                mNeedVerifyPreviousPassword = false;
                showPrompt(R.string.please_draw_lock, false);
            } else {
                // The old pattern is judged by the server, so the local minimum is dropped to 1,
                // and the listener also skips its length check while mNeedVerifyPreviousPassword
                // is true.
                mPatternLockView.setMinPasswordLength(1);
                mNeedVerifyPreviousPassword = true;
                mCurrentStepIndex = STEP_VERFIY_OLD;
                showPrompt(R.string.type_in_old_pin, false);
            }
        }

        mPatternLockView
            .setOnCompleteListener(new PatternLockView.OnDrawActionListener() {
                public void onStart() {
                }

                // 手势完成后调用
                public void onComplete(String pwd) {
                    // The drawn path is cleared from the view as soon as the gesture ends; only
                    // the pwd string is kept.
                    mPatternLockView.clearPassword();
                    if (!mNeedVerifyPreviousPassword) {
                        // Example: with a minimum of 4, a three-point draw is rejected and
                        // mCurrentPwd and the step are left as they were, so after a too-short
                        // second draw the next draw is still compared with the first.
                        if (TextUtils.isEmpty(pwd)
                            || pwd.length() < mPatternLockView.getMinPasswordLength()) {
                            int minPasswordLength = mPatternLockView.getMinPasswordLength();
                            String tip = String.format(getString(R.string.password_too_short), String
                                .valueOf(minPasswordLength != 0 ? minPasswordLength : minPasswordLength + 1));
                            showPrompt(tip, false);
                            EMMDialog.showDialog(getActivity(), tip, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    // Listeners hear PIN_TOO_SHORT only when the user dismisses
                                    // the dialog, not when the draw is rejected.
                                    onPINAction(Status.PIN_TOO_SHORT);
                                }
                            });
                            return;
                        }
                    }
                    // No first draw is held, so this draw is either the old pattern being checked
                    // or the first new one.
                    if (TextUtils.isEmpty(mCurrentPwd)) {
                        if (mNeedVerifyPreviousPassword) {//验证原密码
                            // The progress dialog shown in onStart has to be cancelled in every
                            // outcome, so each callback below begins by cancelling it.
                            EMMPatternApi.requestPatternLogin(getActivity(), pwd, new EMMPatternLoginCallback() {
                                @Override
                                public void onSuccess(EMMPatternLoginResponse response) {
                                    DialogUtil.getInstance().cancelProgressDialog();
                                    // Restores the real minimum and sets up the same state as the
                                    // IS_VERIFY_SUCCESS start, so the next draw is taken as the
                                    // first new pattern and the final save goes through the modify
                                    // request.
                                    mPatternLockView.setMinPasswordLength(PINManager.getInstance(getActivity())
                                        .getPinMinLength());
                                    mCurrentStepIndex = STEP_DRAW_NEW_1ST;
                                    mNeedVerifyPreviousPassword = false;
                                    mNeedModifyPassword = true;
                                    int minPasswordLength = mPatternLockView.getMinPasswordLength();
                                    showPrompt(String.format(getString(R.string.verified_type_in_new), String.valueOf(
                                        minPasswordLength != 0 ? minPasswordLength : minPasswordLength + 1)), false);
                                    if (mCallback != null){
                                        mCallback.onVerifySuccess();
                                    }
                                }

                                @Override
                                public void onStart() {
                                    DialogUtil.getInstance().showProgressDialog(getActivity());
                                }

                                @Override
                                public void onFailure(int code, String errorMsg) {
                                    DialogUtil.getInstance().cancelProgressDialog();
                                    // mCurrentPwd stays empty and the verify flag stays true, so
                                    // the next draw is sent to the server again as the old
                                    // pattern.
                                    mPatternLockView.clearPassword(0L);
                                    showPrompt(errorMsg, false);
                                    if (6023 == code){//密码输入次数达到上限
                                        // onVerifyFailure wipes the stored PIN data and sets the
                                        // reset flag, so a later save without the modify flag
                                        // takes the reset-request branch.
                                        onVerifyFailure();
                                    }
                                }

                                // Unlike onFailure, no code is checked here, so an error never
                                // leads to onVerifyFailure.
                                @Override
                                public void onError(int code, String errorMsg) {
                                    DialogUtil.getInstance().cancelProgressDialog();
                                    mPatternLockView.clearPassword(0L);
                                    showPrompt(errorMsg, false);
                                }
                            });
                        } else {
                            // First new draw accepted; it is held until the confirming draw
                            // arrives.
                            mCurrentPwd = pwd;
                            mCurrentStepIndex = STEP_DRAW_NEW_2ND;
                            showPrompt(R.string.input_pattemlock_again, false);
                        }
                    } else {
                        // Second draw: equal strings move to STEP_SAVE_FINAL, anything else
                        // discards the first draw so the user starts over at the first step.
                        if (mCurrentPwd.equals(pwd)) {
                            mCurrentStepIndex = STEP_SAVE_FINAL;
                            showPrompt(R.string.input_pattemlock_again, false);
                        } else {
                            showPrompt(R.string.set_pin_mismatch, false);
                            mPatternLockView.clearPassword();
                            mCurrentPwd = "";
                            mCurrentStepIndex = STEP_DRAW_NEW_1ST;
                        }
                        // Only reached after a matching second draw; a mismatch resets the step
                        // to the first draw and skips every server request.
                        if (mCurrentStepIndex == STEP_SAVE_FINAL) {
                            // mNeedModifyPassword is true only when the old pattern was verified,
                            // here or before the fragment opened, which is when PINManager still
                            // holds the old PIN the modify request needs.
                            if (mNeedModifyPassword) {
                                // The server receives the currently stored PIN as the old value
                                // and mCurrentPwd as the new one.
                                EMMPatternApi.requestModifyPatternPwd(getActivity(),
                                        PINManager.getInstance(getActivity())
                                                .getPIN(),
                                        mCurrentPwd, new EMMPatternCallback() {
                                            @Override
                                            public void onSuccess() {
                                                DialogUtil.getInstance()
                                                        .cancelProgressDialog();
                                                mNeedModifyPassword = false;
                                                // Listeners receive MODIFY_PIN_SUCCESS here and
                                                // VERIFY_SUCCESS_FIRST later from onVerifyOrSuccess.
                                                onPINAction(Status.MODIFY_PIN_SUCCESS);
                                                // 更新p12文件密码
                                                P12Util.updateP12FilePassword(getActivity(),
                                                        PINManager.getInstance(getActivity())
                                                                .getPIN(), mCurrentPwd);
                                                // savePIN has to follow the P12 update, because that
                                                // update reads the old password from getPIN(); in
                                                // the other order it would be handed the new pattern
                                                // as both old and new password.
                                                PINManager.getInstance(getActivity())
                                                        .savePIN(mCurrentPwd);
                                                PINManager.getInstance(getActivity())
                                                        .setPinNeedReset(false);
                                                showPrompt(R.string.set_pin_succeed, false);
                                                // The P12 store is then set up again with the new
                                                // pattern.
                                                P12Util.init(getActivity(), mCurrentPwd);
                                                // false selects the modified message in
                                                // onVerifyOrSuccess.
                                                onVerifyOrSuccess(false);
                                            }

                                            @Override
                                            public void onStart() {
                                                DialogUtil.getInstance()
                                                        .showProgressDialog(
                                                                getActivity());
                                            }

                                            // A failed save leaves mCurrentPwd and STEP_SAVE_FINAL
                                            // in place and shows the message in red, so drawing
                                            // the same pattern again resends the request.
                                            @Override
                                            public void onFailure(int code, String errorMsg) {
                                                DialogUtil.getInstance()
                                                        .cancelProgressDialog();
                                                showPrompt(errorMsg, true);
                                            }

                                            @Override
                                            public void onError(int code, String errorMsg) {
                                                DialogUtil.getInstance()
                                                        .cancelProgressDialog();
                                                showPrompt(errorMsg, true);
                                            }
                                        });
                            } else {
                                // The reset flag is set by onVerifyFailure after the attempt limit
                                // and cleared by a successful modify or reset.
                                boolean isNeedReset = PINManager.getInstance(
                                        getActivity()).isPinNeedReset();//是否需要重置密码
                                if (isNeedReset) {//重置过手势密码-即忘记密码后--重新设置密码
                                    // The reset request carries only the new pattern, with no old
                                    // value.
                                    EMMPatternApi.requestResetPatternPwd(getActivity(), mCurrentPwd,
                                            new EMMPatternCallback() {
                                                @Override
                                                public void onSuccess() {
                                                    DialogUtil.getInstance()
                                                            .cancelProgressDialog();
                                                    // Clearing the reset flag makes later saves without
                                                    // the modify flag use the create request.
                                                    PINManager.getInstance(getActivity())
                                                            .savePIN(mCurrentPwd);
                                                    PINManager.getInstance(getActivity())
                                                            .setPinNeedReset(false);
                                                    showPrompt(R.string.set_pin_succeed, false);
                                                    // true selects the set-up message in
                                                    // onVerifyOrSuccess.
                                                    onVerifyOrSuccess(true);
                                                }

                                                @Override
                                                public void onStart() {
                                                    DialogUtil.getInstance()
                                                            .showProgressDialog(getActivity());
                                                }

                                                @Override
                                                public void onFailure(int code, String errorMsg) {
                                                    DialogUtil.getInstance()
                                                            .cancelProgressDialog();
                                                    showPrompt(errorMsg, true);
                                                }

                                                @Override
                                                public void onError(int code, String errorMsg) {
                                                    DialogUtil.getInstance()
                                                            .cancelProgressDialog();
                                                    showPrompt(errorMsg, true);
                                                }
                                            });
                                } else {//新设置PIN
                                    // 创建PIN接口
                                    EMMPatternApi.requestCreatePatternPwd(getActivity(), mCurrentPwd,
                                            new EMMPatternCallback() {
                                                @Override
                                                public void onSuccess() {
                                                    DialogUtil.getInstance()
                                                            .cancelProgressDialog();
                                                    PINManager.getInstance(getActivity())
                                                            .savePIN(mCurrentPwd);
                                                    showPrompt(R.string.set_pin_succeed, false);
                                                    onVerifyOrSuccess(true);
                                                    // The task queue is started only when the first-in
                                                    // flag is set; the flag is then cleared in every
                                                    // case, so later successful creates do not start it
                                                    // again.
                                                    if (SetDataUtil.isFirstInEMM(getActivity())) {
                                                        // 启动任务队列
                                                        RequestTaskQueue.getInstance().start();
                                                    }
                                                    SetDataUtil.setFirstInEMM(getActivity(), false);
                                                }

                                                @Override
                                                public void onStart() {
                                                    DialogUtil.getInstance()
                                                            .showProgressDialog(getActivity());
                                                }

                                                @Override
                                                public void onFailure(int code, String errorMsg) {
                                                    DialogUtil.getInstance()
                                                            .cancelProgressDialog();
                                                    showPrompt(errorMsg, true);
                                                }

                                                @Override
                                                public void onError(int code, String errorMsg) {
                                                    DialogUtil.getInstance()
                                                            .cancelProgressDialog();
                                                    showPrompt(errorMsg, true);
                                                }
                                            });
                                }
                            }
                        }
                    }
                }
            });
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view returned by the base class is not used; this fragment's own layout is returned
        // instead.
        super.onCreateView(inflater, container, savedInstanceState);
        // Inflated without attaching, as onCreateView requires; the container only supplies layout
        // parameters.
        View view = inflater.inflate(R.layout.emm_fragment_pattern_verify, container, false);
        initView(view);
        return view;
    }


    /**
     * 初始化基本界面
     */
    private void initView(View view) {
        mPromptView = (TextView) view.findViewById(R.id.setting_check_pin_tv_prompt);
        mPatternLockView = (PatternLockView) view
            .findViewById(R.id.setting_check_pin_plv_pattern_lock);
    }


    /**
     * 显示提示框
     *
     * @param text 提示框中的内容
     */
    private void showPrompt(String text, boolean isWarning) {
        // 0xFFFF0000 and 0xFF000000 are opaque red and opaque black in ARGB; callers pass true
        // only for server failure and error messages on save.
        mPromptView.setVisibility(View.VISIBLE);
        mPromptView.setText(text);
        if (isWarning) {
            mPromptView.setTextColor(0xFFFF0000);
        } else {
            mPromptView.setTextColor(0xFF000000);
        }
    }

    /**
     * 显示提示框
     *
     * @param text 提示框中的内容
     */
    private void showPrompt(int text, boolean isWarning) {
        // Same as the String overload but takes a string resource id.
        mPromptView.setVisibility(View.VISIBLE);
        mPromptView.setText(text);
        if (isWarning) {
            mPromptView.setTextColor(0xFFFF0000);
        } else {
            mPromptView.setTextColor(0xFF000000);
        }
    }

    private void onPINAction(Status status) {
        // Every status change on this screen is reported through PatternManager's listeners;
        // mCallback only hears of a verified old pattern.
        PatternManager.getInstance().notifyAllListener(status);
    }

    /**
     * 验证成功或创建密码完成
     */
    private void onVerifyOrSuccess(boolean toMain) {
        // Called only after a save request succeeds; toMain picks the set-up text for create and
        // reset and the modified text for a change.
        mPromptView.setVisibility(View.VISIBLE);
        if (toMain){
            mPromptView.setText(getResources().getString(R.string.emm_pin_set_up_successfully));
        }else {
            mPromptView.setText(getResources().getString(R.string.emm_pin_successfully_modified));
        }
        // Records the pattern lock type and stamps the set and close times with the current time
        // before notifying listeners and finishing the host activity.
        PINManager.getInstance(getActivity()).saveLockType(EMMLockType.PATTERN.getValue());
        PINManager.getInstance(getActivity()).saveSetTime(System.currentTimeMillis());
        PINManager.getInstance(getActivity()).saveCloseTime(System.currentTimeMillis());
        onPINAction(Status.VERIFY_SUCCESS_FIRST);
        getActivity().finish();
    }

    /**
     * 验证失败
     */
    private void onVerifyFailure() {
        // clearAll runs before setPinNeedReset(true), so the reset flag is set after the wipe.
        PINManager.getInstance(getActivity()).clearAll();
        PINManager.getInstance(getActivity()).setPinNeedReset(true);
        mPromptView.setVisibility(View.VISIBLE);
        // Listeners hear FORGET only after the limit dialog is dismissed.
        EMMDialog.showDialog(getActivity(), getString(R.string.verified_over_limited), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                onPINAction(Status.FORGET);
            }
        });
    }

    /**
     * Drops any held first draw and restores the default prompt; the step index and the verify and
     * modify flags are left as they were, so an old-pattern check in progress still applies to the
     * next draw.
     */
    @Override
    public void reset() {
        showPrompt(getResources().getString(R.string.please_draw_lock), false);
        mCurrentPwd = "";
        mPatternLockView.clearPassword();
    }

    @Override
    public void setCallback(EMMLockSetCallback callback) {
        // May be null; the only call site checks for it before use.
        this.mCallback = callback;
    }
}
