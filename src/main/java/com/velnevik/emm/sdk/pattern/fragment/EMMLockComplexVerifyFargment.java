/*
 * Unlocks the app with a complex password, either by comparing it offline with the stored PIN or
 * by sending it to the server through EMMPatternApi. onCreateView inflates the layout and binds
 * the prompt and password field, then every onResume resets the prompt and calls setData. setData
 * wires the keyboard submit action and either auto-submits the saved PIN or opens the soft
 * keyboard for manual entry. Both success paths in login update the shared PINManager state,
 * notify PatternManager listeners, start RequestTaskQueue on first entry and finish the host
 * activity.
 */
package com.velnevik.emm.sdk.pattern.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.lanretia.base.ui.util.DialogUtil;
import com.lanretia.base.ui.util.EMMDialog;
import com.lanretia.base.util.EMMInitSettingUtil;
import com.lanretia.base.util.NetWorkUtils;
import com.lanretia.base.util.ViewControlUtil;
import com.velnevik.emm.sdk.pattern.PINManager;
import com.velnevik.emm.sdk.pattern.PatternManager;
import com.velnevik.emm.sdk.pattern.R;
import com.velnevik.emm.sdk.pattern.Status;
import com.velnevik.emm.sdk.pattern.api.EMMPatternApi;
import com.velnevik.emm.sdk.pattern.callback.EMMPatternLoginCallback;
import com.velnevik.emm.sdk.pattern.response.EMMPatternLoginResponse;
import com.velnevik.emm.sdk.pattern.util.RequestTaskQueue;
import com.velnevik.emm.sdk.pattern.util.SetDataUtil;
import com.velnevik.emm.sdk.pattern.util.VerifyOnErrorUtil;

/**
 * 解锁复杂密码Fragment
 */

public class EMMLockComplexVerifyFargment extends Fragment {
    /**
     * Bound in initView; showPrompt dereferences it without a check, so onCreateView must have run
     * before onResume or any login result.
     */
    private TextView mPromptView;
    private EditText mComplexPwdEt;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so returning to the fragment re-registers the listener and can
        // trigger another automatic login.
        showPrompt(getString(R.string.emm_lock_only_unlock_can_continue_to_use));
        setData();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * Called from onResume; registers the submit handler first so manual entry works even when the
     * auto-login branch is taken.
     */
    private void setData() {
        mComplexPwdEt.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Accepts the IME Done or Go actions, or a hardware Enter key-down; the event is
                // null for pure IME actions, hence the null check before reading it. Returning
                // true consumes the action.
                if (actionId == EditorInfo.IME_ACTION_DONE
                        || actionId == EditorInfo.IME_ACTION_GO
                        || (event != null
                        && event.getAction() == KeyEvent.ACTION_DOWN
                        && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    String mPassword = mComplexPwdEt.getText().toString();
                    // Clears the field before login runs, so the typed text is gone whatever the
                    // result.
                    mComplexPwdEt.setText("");
                    login(mPassword);
                    return true;
                }
                return false;
            }
        });
        // Auto-login needs all three: a stored PIN, the auto PIN check setting, and a last
        // auto-verify time that falls on today; a time saved yesterday fails isToday and forces
        // manual entry.
        if (!TextUtils.isEmpty(PINManager.getInstance(getActivity()).getPIN()) && EMMInitSettingUtil.getInstance().getInitSettings().isOpenAutoPinCheck() &&
                DateUtils.isToday(PINManager.getInstance(getActivity()).getAutoVerifyTime())) {
            login(PINManager.getInstance(getActivity()).getPIN());
        } else {
            // The verifying flag is set only on the manual path; both success paths in login clear
            // it again.
            PINManager.getInstance(getActivity()).setVerifying(true);
            // The 100 ms delay gives the view time to attach before focus is requested and the
            // keyboard shown.
            getActivity().getWindow().getDecorView().postDelayed(new Runnable() {
                @Override
                public void run() {
                    InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (imm != null) {
                        mComplexPwdEt.requestFocus();
                        imm.showSoftInput(mComplexPwdEt, InputMethodManager.SHOW_IMPLICIT);
                    }
                }
            }, 100);
        }
    }

    /**
     * Chooses the offline check only when offline unlock is allowed and no network is available;
     * in every other case, including offline with that setting off, the password goes to the
     * server.
     */
    private void login(final String mPassword) {
        if (EMMInitSettingUtil.getInstance().getInitSettings().isAllowOfflineUnlock() && !NetWorkUtils.isNetworkAvailable(getActivity())) {
            // A mismatch only shows the failure prompt; nothing is counted or locked here.
            if (mPassword.equals(PINManager.getInstance(getActivity()).getPIN())) {
                PINManager.getInstance(getActivity()).saveAutoVerifyTime(System.currentTimeMillis());
                hideSoftInput(getActivity(), mComplexPwdEt);
                DialogUtil.getInstance().cancelProgressDialog();
                showPrompt(R.string.emm_pattern_login_success);
                PINManager pinManager = PINManager.getInstance(getActivity());
                // On this path the saved value equals the stored PIN, so this rewrites the same
                // value.
                pinManager.savePIN(mPassword);
                pinManager.setVerifying(false);
                pinManager.saveCloseTime(System.currentTimeMillis());
                onPINAction(Status.VERIFY_SUCCESS);
                // The first-entry check must come before setFirstInEMM clears the flag; in the
                // other order the queue would never start.
                if (SetDataUtil.isFirstInEMM(getActivity())) {
                    RequestTaskQueue.getInstance().start();
                }
                SetDataUtil.setFirstInEMM(getActivity(), false);
                // Guards against the fragment having been detached, where getActivity returns
                // null.
                if (getActivity() != null && !getActivity().isFinishing()) {
                    getActivity().finish();
                }
            } else {
                showPrompt(R.string.emm_pattern_login_fail);
            }
        } else {
            // Captured so the asynchronous callbacks still have a context if getActivity returns
            // null once the reply arrives.
            final Activity activity = getActivity();

            EMMPatternApi.requestPatternLogin(getActivity(), mPassword, new EMMPatternLoginCallback() {
                @Override
                public void onSuccess(EMMPatternLoginResponse response) {
                    PINManager.getInstance(activity).saveAutoVerifyTime(System.currentTimeMillis());
                    hideSoftInput(activity, mComplexPwdEt);
                    DialogUtil.getInstance().cancelProgressDialog();
                    showPrompt(R.string.emm_pattern_login_success);
                    PINManager pinManager = PINManager.getInstance(activity);
                    // The server-accepted password becomes the stored PIN, so later offline and
                    // automatic unlocks compare against it.
                    pinManager.savePIN(mPassword);
                    pinManager.setVerifying(false);
                    pinManager.saveCloseTime(System.currentTimeMillis());
                    onPINAction(Status.VERIFY_SUCCESS);
                    // Unlike the offline path, listeners also receive the app data from the server
                    // response, after the success status.
                    PatternManager.getInstance().notifyAllListener(response.app);
                    if (SetDataUtil.isFirstInEMM(activity)) {
                        RequestTaskQueue.getInstance().start();
                    }
                    SetDataUtil.setFirstInEMM(activity, false);
                    if (getActivity() != null && !getActivity().isFinishing()) {
                        getActivity().finish();
                    }
                }

                // Shows the progress dialog; onSuccess, onFailure and onError each cancel it.
                @Override
                public void onStart() {
                    // show waiting dialog
                    DialogUtil.getInstance().showProgressDialog(getActivity());
                }

                @Override
                public void onFailure(int code, String errorMsg) {
                    showPrompt(errorMsg);
                    // dismiss waiting dialog
                    DialogUtil.getInstance().cancelProgressDialog();
                    // Two failure codes get a dialog: the first only dismisses it, the second also
                    // sends the local "emm_quit" broadcast when confirmed. Any other code shows
                    // only the prompt text.
                    if (6023 == code) {
                        EMMDialog.showDialog(activity, errorMsg, activity.getString(R.string.confirm), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }, true);
                    } else if (6003 == code) {
                        EMMDialog.showDialog(activity, errorMsg, activity.getString(R.string.confirm), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                LocalBroadcastManager.getInstance(activity).sendBroadcast(new Intent("emm_quit"));
                            }
                        }, true);
                    }

                }

                @Override
                public void onError(int code, String errorMsg) {
                    showPrompt(errorMsg);
                    // dismiss waiting dialog
                    DialogUtil.getInstance().cancelProgressDialog();
                    // Either of these two flags adds an extra maintenance view; the system
                    // maintenance message is shown in all cases.
                    if (EMMInitSettingUtil.getInstance().getInitSettings().isGuosen() || ViewControlUtil.showGuoxinLock) {
                        VerifyOnErrorUtil.showGuosenSystemMaintainView(activity);
                    }
                    VerifyOnErrorUtil.showSystemMaintainMsg(activity);
                }
            });
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The superclass result is ignored; the inflated layout is returned instead.
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.emm_fragment_complex_verify, container, false);
        initView(view);
        return view;
    }

    /**
     * Both casts assume the layout holds these ids with these view types.
     */
    private void initView(View view) {
        mPromptView = (TextView) view.findViewById(R.id.setting_check_pin_tv_prompt);
        mComplexPwdEt = (EditText) view.findViewById(R.id.emm_lock_complex_pwd_et);
    }

    /**
     * Makes the prompt visible before setting text, since the view may start hidden.
     */
    private void showPrompt(int strResId) {
        mPromptView.setVisibility(View.VISIBLE);
        mPromptView.setText(strResId);
    }

    private void showPrompt(String text) {
        mPromptView.setVisibility(View.VISIBLE);
        mPromptView.setText(text);
    }


    /**
     * Broadcasts the status to every listener registered with PatternManager.
     */
    private void onPINAction(Status action) {
        PatternManager.getInstance().notifyAllListener(action);
    }

    /**
     * 隐藏输入框
     **/
    public void hideSoftInput(Activity mContext, View view) {
        // Uses the given view's window token, so the view should still be attached for the
        // keyboard to close.
        InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0); //隐藏键盘
        }
    }

}
