/*
 * Runs the numeric PIN setup screen as a small state machine: it either checks the old PIN against
 * the server first or goes straight to typing a new PIN twice. Pressing Done, Go or Enter, or
 * filling the field to its maximum size, calls setLockPwd. That method reads shared fields
 * (mCurrentPwd, mNeedVerifyPreviousPassword, mNeedModifyPassword, mVerifyingOld) to pick the next
 * step. A matching second entry sends a modify, reset or create request, depending on those flags.
 * On success PINManager stores the PIN and lock type, PatternManager listeners are notified where
 * needed, and the activity finishes.
 */
package com.velnevik.emm.sdk.pattern.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.lanretia.base.ui.util.DialogUtil;
import com.lanretia.base.ui.util.EMMDialog;
import com.lanretia.sandbox.util.P12Util;
import com.velnevik.emm.sdk.pattern.EMMLockType;
import com.velnevik.emm.sdk.pattern.PINManager;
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
import com.velnevik.emm.sdk.pattern.view.PasswordEditText;

/**
 * Relies on the base fragment for IS_VERIFY_SUCCESS and hideSoftInput, and overrides its reset and
 * setCallback.
 */
public class EMMLockNumberSetFargment extends EMMLockSetBaseFargment {

    /**
     * mCurrentStepIndex records progress, but setLockPwd only reads it to test for
     * STEP_SAVE_FINAL, which decides whether a save request goes out.
     */
    private static final int STEP_VERFIY_OLD = -1;
    private static final int STEP_DRAW_NEW_1ST = 1;
    private static final int STEP_DRAW_NEW_2ND = 2;
    private static final int STEP_SAVE_FINAL = 3;

    private TextView mPromptView;
    private PasswordEditText mPwdEt;
    /**
     * Holds the first entry of the new PIN. An empty value, not the step index, is what marks the
     * next entry as an old-PIN check or a first entry rather than a confirmation.
     */
    private String mCurrentPwd = "";
    private int mCurrentStepIndex = STEP_DRAW_NEW_1ST;
    private EMMLockSetCallback mCallback;
    /**
     * True while the old PIN must be checked; this also lets entries shorter than minLength
     * through to the server.
     */
    private boolean mNeedVerifyPreviousPassword = false;
    /**
     * Set once the old PIN is verified, so that the confirmed new PIN is sent as a modify request
     * instead of reset or create.
     */
    private boolean mNeedModifyPassword = false;
    /**
     * Guards against sending a second verify request while one is in flight; it is cleared in each
     * verify callback.
     */
    private boolean mVerifyingOld = false;
    /**
     * Loaded from PINManager in setData; setLockPwd quietly ignores shorter entries outside the
     * old-PIN check.
     */
    private int minLength;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // setData must run after onCreateView has bound mPromptView and mPwdEt, which is why it is
        // called here and not in onCreate.
        setData();
    }

    /**
     * Picks the starting state from three cases: the IS_VERIFY_SUCCESS argument skips straight to
     * a new PIN in modify mode, no stored PIN means a fresh setup, and otherwise the old PIN is
     * checked first. The arguments bundle must be supplied.
     */
    private void setData() {
        minLength = PINManager.getInstance(getActivity()).getNumberMinLength();
        boolean isPinEmpty = TextUtils
                .isEmpty(PINManager.getInstance(getActivity()).getPIN());
        boolean isVerifySuccess = getArguments().getBoolean(IS_VERIFY_SUCCESS);
        if (isVerifySuccess) {
            mCurrentStepIndex = STEP_DRAW_NEW_1ST;
            mNeedVerifyPreviousPassword = false;
            mNeedModifyPassword = true;
            // minLength is put into the prompt text, so a minimum of 6 shows as "6".
            showPrompt(
                    String.format(getString(R.string.verified_type_in_new_number),
                            String.valueOf(minLength)), false);
        } else if (isPinEmpty) {
            // The step stays at its default STEP_DRAW_NEW_1ST and mNeedModifyPassword stays false,
            // so the confirmed PIN goes to the reset or create request.
            mNeedVerifyPreviousPassword = false;
            showPrompt(R.string.emm_lock_please_set_num_pwd, false);
        } else {
            mNeedVerifyPreviousPassword = true;
            mCurrentStepIndex = STEP_VERFIY_OLD;
            showPrompt(R.string.emm_lock_please_inpu_old_pwd, false);
        }

        mPwdEt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                // Accepts the IME Done or Go action, or a hardware Enter key-down; returning true
                // consumes the event so it is not handled again.
                if (actionId == EditorInfo.IME_ACTION_DONE
                        || actionId == EditorInfo.IME_ACTION_GO
                        || (event != null && event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    setLockPwd();
                    handled = true;
                }
                return handled;
            }
        });

        // Submits automatically once the field holds getMaxSize characters. During an old-PIN
        // check the full text stays until a callback clears it, so repeated draws are stopped by
        // mVerifyingOld.
        mPwdEt.setOnDrawListenter(new PasswordEditText.OnDrawListenter() {
            @Override
            public void onDraw() {
                if (mPwdEt.getText().length() == mPwdEt.getMaxSize()) {
                    setLockPwd();
                }
            }
        });

        //使输入框获得焦点
        getActivity().getWindow().getDecorView().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Runs 100 ms later so the window is laid out before focus is requested and the
                // keyboard is forced open; if no InputMethodManager is returned, neither step is
                // done.
                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(
                        Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    mPwdEt.requestFocus();
                    imm.showSoftInput(mPwdEt, InputMethodManager.SHOW_FORCED);
                }
            }
        }, 100);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The base class result is discarded; this fragment's own layout is inflated and returned.
        super.onCreateView(inflater,container,savedInstanceState);
        View view = inflater.inflate(R.layout.emm_fragment_number_verify,container,false);
        initView(view);
        return view;
    }

    private void initView(View view) {
        mPromptView = view.findViewById(R.id.setting_check_pin_tv_prompt);
        mPwdEt = view.findViewById(R.id.emm_lock_number_pwd_et);
    }

    /**
     * Warnings show in red and other prompts in black; old-PIN failures pass false and save
     * failures pass true.
     */
    private void showPrompt(String text, boolean isWarning) {
        mPromptView.setVisibility(View.VISIBLE);
        mPromptView.setText(text);
        if (isWarning) {
            mPromptView.setTextColor(Color.RED);
        } else {
            mPromptView.setTextColor(Color.BLACK);
        }
    }

    /**
     * Same colour rule as the String overload, but takes a string resource id.
     */
    private void showPrompt(int strResId, boolean isWarning) {
        mPromptView.setVisibility(View.VISIBLE);
        mPromptView.setText(strResId);
        if (isWarning) {
            mPromptView.setTextColor(Color.RED);
        } else {
            mPromptView.setTextColor(Color.BLACK);
        }
    }

    /**
     * 通知密码状态回调
     *
     * @param status
     */
    private void onPINAction(Status status) {
        // Sends the status to every PatternManager listener; this fragment uses it for FORGET,
        // VERIFY_SUCCESS_FIRST and MODIFY_PIN_SUCCESS.
        PatternManager.getInstance().notifyAllListener(status);
    }

    /**
     * 校验成功
     */
    private void onVerifyOrSuccess(boolean toMain) {
        // toMain is true after a create or reset and false after a modify; only the true case
        // notifies VERIFY_SUCCESS_FIRST.
        mPromptView.setVisibility(View.VISIBLE);
        if (toMain) {
            mPromptView.setText(getResources().getString(R.string.emm_pin_set_up_successfully));
        } else {
            mPromptView.setText(getResources().getString(R.string.emm_pin_successfully_modified));
        }

        // Saves NUMBER as the lock type, then the set time and close time, each from its own
        // currentTimeMillis call.
        PINManager.getInstance(getActivity()).saveLockType(EMMLockType.NUMBER.getValue());
        //记录设置时间
        PINManager.getInstance(getActivity()).saveSetTime(System.currentTimeMillis());
        //记录当前时间
        PINManager.getInstance(getActivity()).saveCloseTime(System.currentTimeMillis());

        if (toMain) {
            onPINAction(Status.VERIFY_SUCCESS_FIRST);
        }
        // Finishing the activity ends the screen, so the success prompt set just above is shown
        // only briefly.
        getActivity().finish();
    }

    /**
     * 校验失败
     */
    private void onVerifyFailure() {
        //清除密码相关信息
        PINManager.getInstance(getActivity()).clearAll();
        //设置密码需要重置
        PINManager.getInstance(getActivity()).setPinNeedReset(true);
        mPromptView.setVisibility(View.VISIBLE);

        //提示用户
        EMMDialog.showDialog(getActivity(), getString(R.string.verified_over_limited),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();

                        // FORGET is only broadcast after the user dismisses the dialog, not when
                        // the failure arrives.
                        onPINAction(Status.FORGET);
                    }
                });
    }

    private void setLockPwd() {
        // The length gate below lets any entry through while the old PIN is being checked;
        // otherwise it must be non-empty and at least minLength. With minLength 4, "123" does
        // nothing and shows no prompt, while "1234" goes on.
        String pwd = mPwdEt.getText().toString();

        if (mNeedVerifyPreviousPassword || (!TextUtils.isEmpty(pwd) && pwd.length() >= minLength)) {
            if (TextUtils.isEmpty(mCurrentPwd)) {
                if (mNeedVerifyPreviousPassword) {
                    if (mVerifyingOld) {
                        return;
                    }
                    // Set before the request so that a second Enter or draw while waiting returns
                    // early at the check above.
                    mVerifyingOld = true;
                    //校验原有密码
                    if (EMMPatternApi.requestPatternLogin(getActivity(), pwd,
                            new EMMPatternLoginCallback() {
                                @Override
                                public void onSuccess(EMMPatternLoginResponse response) {
                                    // Switches to modify mode, so the confirmed PIN will later be
                                    // sent with the stored PIN as the old one; mCallback is told
                                    // of the verification.
                                    DialogUtil.getInstance().cancelProgressDialog();
                                    mVerifyingOld = false;
                                    mCurrentStepIndex = STEP_DRAW_NEW_1ST;
                                    mNeedVerifyPreviousPassword = false;
                                    mNeedModifyPassword = true;
                                    showPrompt(String.format(
                                            getString(R.string.verified_type_in_new_number),
                                            String.valueOf(minLength)), false);
                                    if (mCallback != null) {
                                        mCallback.onVerifySuccess();
                                    }
                                    mPwdEt.setText("");
                                }

                                @Override
                                public void onStart() {
                                    DialogUtil.getInstance()
                                            .showProgressDialog(getActivity());
                                }

                                @Override
                                public void onFailure(int code, String errorMsg) {
                                    DialogUtil.getInstance().cancelProgressDialog();
                                    mVerifyingOld = false;
                                    showPrompt(errorMsg, false);

                                    // Only code 6023 escalates to onVerifyFailure (wipe and
                                    // dialog); other failures just show the message and let the
                                    // user try again.
                                    if (6023 == code) {
                                        //校验失败
                                        onVerifyFailure();
                                    }
                                    mPwdEt.setText("");
                                }

                                @Override
                                public void onError(int code, String errorMsg) {
                                    DialogUtil.getInstance().cancelProgressDialog();
                                    mVerifyingOld = false;
                                    showPrompt(errorMsg, false);
                                    mPwdEt.setText("");
                                }
                            }) == null) {
                        // An empty entry sends no request, so no callback clears the flag.
                        mVerifyingOld = false;
                    }
                } else {
                    // First entry of the new PIN is kept; the next qualifying entry becomes the
                    // confirmation.
                    mCurrentPwd = pwd;
                    mCurrentStepIndex = STEP_DRAW_NEW_2ND;
                    showPrompt(R.string.emm_lock_set_num_pwd_again, false);
                    mPwdEt.setText("");
                }

            } else {
                // The confirmation must match exactly. On a mismatch mCurrentPwd is emptied, so
                // the next entry starts over as a first entry.
                if (mCurrentPwd.equals(pwd)) {
                    mCurrentStepIndex = STEP_SAVE_FINAL;
                    // The confirmation prompt is reused here while the save request is under way.
                    showPrompt(R.string.emm_lock_set_num_pwd_again, false);
                    mPwdEt.setText("");
                } else {
                    showPrompt(R.string.set_pin_mismatch, false);
                    mCurrentPwd = "";
                    mCurrentStepIndex = STEP_DRAW_NEW_1ST;
                    mPwdEt.setText("");
                }

                // Reached only right after a match; the order of tests picks modify, then reset,
                // then create.
                if (mCurrentStepIndex == STEP_SAVE_FINAL) {
                    if (mNeedModifyPassword) {
                        // Sends the PIN still stored in PINManager as the old value and
                        // mCurrentPwd as the new one.
                        EMMPatternApi.requestModifyPatternPwd(getActivity(),
                                PINManager.getInstance(getActivity()).getPIN(), mCurrentPwd,
                                new EMMPatternCallback() {
                                    @Override
                                    public void onSuccess() {
                                        hideSoftInput(getActivity(), mPwdEt);
                                        DialogUtil.getInstance().cancelProgressDialog();

                                        //更新密码相关字段
                                        mNeedModifyPassword = false;

                                        onPINAction(Status.MODIFY_PIN_SUCCESS);

                                        //同步修改P12
                                        P12Util.updateP12FilePassword(getActivity(),
                                                PINManager.getInstance(getActivity()).getPIN(),
                                                mCurrentPwd);

                                        PINManager.getInstance(getActivity()).savePIN(mCurrentPwd);
                                        PINManager.getInstance(getActivity())
                                                .setPinNeedReset(false);
                                        showPrompt(R.string.set_pin_succeed, false);

                                        //密码相关字段需要更新为新修改的
                                        P12Util.init(getActivity(), mCurrentPwd);

                                        onVerifyOrSuccess(false);
                                    }

                                    @Override
                                    public void onStart() {
                                        DialogUtil.getInstance()
                                                .showProgressDialog(getActivity());
                                    }

                                    @Override
                                    public void onFailure(int code, String errorMsg) {
                                        // Only the text is cleared; mCurrentPwd is kept, so the
                                        // next matching entry sends the same save request again.
                                        DialogUtil.getInstance().cancelProgressDialog();
                                        showPrompt(errorMsg, true);
                                        mPwdEt.setText("");
                                    }

                                    @Override
                                    public void onError(int code, String errorMsg) {
                                        DialogUtil.getInstance().cancelProgressDialog();
                                        showPrompt(errorMsg, true);
                                        mPwdEt.setText("");
                                    }
                                });

                    } else {
                        //判断是否需要reset
                        boolean isNeedReset = PINManager.getInstance(getActivity()).isPinNeedReset();
                        if (isNeedReset) {
                            // Reset sends only the new PIN, since the old one was wiped by
                            // clearAll.
                            EMMPatternApi.requestResetPatternPwd(getActivity(), mCurrentPwd,
                                    new EMMPatternCallback() {
                                        @Override
                                        public void onSuccess() {
                                            hideSoftInput(getActivity(), mPwdEt);
                                            DialogUtil.getInstance().cancelProgressDialog();
                                            PINManager.getInstance(getActivity())
                                                    .savePIN(mCurrentPwd);
                                            PINManager.getInstance(getActivity())
                                                    .setPinNeedReset(false);
                                            showPrompt(R.string.set_pin_succeed, false);

                                            onVerifyOrSuccess(true);
                                        }

                                        @Override
                                        public void onStart() {
                                            DialogUtil.getInstance()
                                                    .showProgressDialog(getActivity());
                                        }

                                        @Override
                                        public void onFailure(int code, String errorMsg) {
                                            DialogUtil.getInstance().cancelProgressDialog();
                                            showPrompt(errorMsg, true);
                                            mPwdEt.setText("");
                                        }

                                        @Override
                                        public void onError(int code, String errorMsg) {
                                            DialogUtil.getInstance().cancelProgressDialog();
                                            showPrompt(errorMsg, true);
                                            mPwdEt.setText("");
                                        }
                                    });
                        } else {
                            // Used when no reset is pending, as on a first setup.
                            EMMPatternApi.requestCreatePatternPwd(getActivity(), mCurrentPwd,
                                    new EMMPatternCallback() {
                                        @Override
                                        public void onSuccess() {
                                            hideSoftInput(getActivity(), mPwdEt);
                                            DialogUtil.getInstance().cancelProgressDialog();
                                            PINManager.getInstance(getActivity())
                                                    .savePIN(mCurrentPwd);
                                            showPrompt(R.string.set_pin_succeed, false);

                                            onVerifyOrSuccess(true);

                                            // The task queue starts only on the first successful
                                            // creation; clearing the flag afterwards stops later
                                            // creations from starting it again.
                                            if (SetDataUtil.isFirstInEMM(getActivity())) {
                                                //首次进入时启动请求任务队列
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
                                            DialogUtil.getInstance().cancelProgressDialog();

                                            showPrompt(errorMsg, true);
                                            mPwdEt.setText("");
                                        }

                                        @Override
                                        public void onError(int code, String errorMsg) {
                                            DialogUtil.getInstance().cancelProgressDialog();
                                            showPrompt(errorMsg, true);
                                            mPwdEt.setText("");
                                        }
                                    });
                        }
                    }
                }
            }
        }
    }

    @Override
    public void reset() {
        // Returns to the first-entry prompt and drops any first entry.
        // mNeedVerifyPreviousPassword, mNeedModifyPassword and mCurrentStepIndex are left
        // unchanged.
        showPrompt(getResources().getString(R.string.emm_lock_please_set_num_pwd), false);
        mCurrentPwd = "";
        mPwdEt.setText("");
    }

    @Override
    public void setCallback(EMMLockSetCallback callback) {
        // The callback is only used to report onVerifySuccess after the old PIN has been checked.
        this.mCallback = callback;
    }

}
