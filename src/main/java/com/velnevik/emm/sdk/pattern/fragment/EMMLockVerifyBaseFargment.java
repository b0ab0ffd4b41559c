/*
 * Shows a pattern-entry screen that blocks use until the user unlocks, and checks the drawn
 * pattern either against the locally stored PIN or with the server. onCreateView inflates the
 * layout and binds the prompt and pattern views, and onResume then shows the prompt and calls
 * setData. setData arms the pattern listener and may log in at once with the stored PIN. Every
 * unlock goes through login, which on success records the verify and close times, stores the PIN,
 * clears the verifying flag, notifies PatternManager listeners and finishes the host activity. On
 * failure it clears the drawn pattern and shows the error, plus a dialog for some server codes.
 */
package com.velnevik.emm.sdk.pattern.fragment;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanretia.base.ui.util.DialogUtil;
import com.lanretia.base.ui.util.EMMDialog;
import com.lanretia.base.util.EMMInitSettingUtil;
import com.lanretia.base.util.NetWorkUtils;
import com.lanretia.base.util.ViewControlUtil;
import com.velnevik.emm.sdk.pattern.PINManager;
import com.velnevik.emm.sdk.pattern.PatternLockView;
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
 * 图案验证
 */

public class EMMLockVerifyBaseFargment extends Fragment {

    /**
     * Bound in initView during onCreateView, so it is set before onResume and any showPrompt call.
     */
    private TextView mPromptView;
    /**
     * Also bound in initView; its completion listener is registered again on every onResume.
     */
    private PatternLockView mPatternLockView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public void onResume() {
        super.onResume();
        // The lock message is shown again on each resume, replacing any earlier success or error
        // text.
        showPrompt(getString(R.string.only_unlock_can_continue_to_use));
        // Runs on every resume, so returning to the fragment repeats the automatic-login check.
        setData();
    }


    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

    }

    /**
     * Arms the pattern view for manual entry, then unlocks automatically with the stored PIN when
     * a PIN is stored, auto PIN check is enabled, and the last successful verification time falls
     * on today's date, so a failed auto-login still leaves manual entry.
     */
    private void setData() {
        mPatternLockView.setOnCompleteListener(new PatternLockView.OnDrawActionListener() {
            @Override
            public void onStart() {

            }

            @Override
            public void onComplete(String mPassword) {

                // The drawn pattern, passed as a string, is used directly as the PIN candidate.
                login(mPassword);
            }
        });
        // 本地有pin
        if (!TextUtils.isEmpty(PINManager.getInstance(getActivity()).getPIN()) &&
                EMMInitSettingUtil.getInstance().getInitSettings().isOpenAutoPinCheck()) {
            Log.i("emmplugin", "时间:" + PINManager.getInstance(getActivity()).getAutoVerifyTime());
            if (DateUtils.isToday(PINManager.getInstance(getActivity()).getAutoVerifyTime())) {
                Log.i("emmplugin", "开始自动登录:");
                login(PINManager.getInstance(getActivity()).getPIN());
                return;
            }
        }


        // Reached only when the automatic login is skipped; the success paths in login set the
        // flag back to false.
        PINManager.getInstance(getActivity()).setVerifying(true);
    }

    /**
     * Chooses a local or a server check for the candidate PIN, and runs the same success steps on
     * either path.
     */
    private void login(final String mPassword) {

        // The local comparison is used only when offline unlock is allowed and no network is
        // available; if either condition fails, the server is asked. With no stored PIN, the
        // equals check is false and the fail prompt is shown.
        if (EMMInitSettingUtil.getInstance().getInitSettings().isAllowOfflineUnlock() && !NetWorkUtils.isNetworkAvailable(getActivity())) {
            // 网络不可用 判断密码是否正确
            if (mPassword.equals(PINManager.getInstance(getActivity()).getPIN())) {
                // 时间作为状态
                PINManager.getInstance(getActivity()).saveAutoVerifyTime(System.currentTimeMillis());
                // The offline path never shows a progress dialog, so this cancel only clears one
                // that may be left open.
                DialogUtil.getInstance().cancelProgressDialog();
                showPrompt(R.string.emm_pattern_login_success);
                PINManager pinManager = PINManager.getInstance(getActivity());
                pinManager.savePIN(mPassword);
                pinManager.setVerifying(false);
                //存储时间
                pinManager.saveCloseTime(System.currentTimeMillis());

                // Listeners are notified before the activity is finished.
                onPINAction(Status.VERIFY_SUCCESS);
                // The task queue is started only while the first-entry flag is still set, and the
                // next line clears it, so later offline unlocks do not start it again.
                if(SetDataUtil.isFirstInEMM(getActivity())){
                    RequestTaskQueue.getInstance().start();
                }
                SetDataUtil.setFirstInEMM(getActivity(),false);
                if (getActivity() != null && !getActivity().isFinishing()) {
                    getActivity().finish();
                }
            } else {
                // Clearing at once with zero delay lets the user draw again right after a wrong
                // pattern.
                mPatternLockView.clearPassword(0L);
                showPrompt(R.string.emm_pattern_login_fail);
            }
        } else {
            // Kept because the callbacks can run after the fragment has detached, when getActivity
            // would return null.
            final Activity activity = getActivity();

            // onStart shows a progress dialog, and each of onSuccess, onFailure and onError
            // cancels it.
            EMMPatternApi.requestPatternLogin(getActivity(), mPassword, new EMMPatternLoginCallback() {
                @Override
                public void onSuccess(EMMPatternLoginResponse response) {
                    // 登录成功
                    // 时间作为状态
                    PINManager.getInstance(activity).saveAutoVerifyTime(System.currentTimeMillis());
                    // The new auto-verify time lets setData log in automatically with the stored
                    // PIN on later resumes on the same day.
                    DialogUtil.getInstance().cancelProgressDialog();
                    showPrompt(R.string.emm_pattern_login_success);
                    PINManager pinManager = PINManager.getInstance(activity);
                    // The PIN is stored only after the server accepts it, and that stored value is
                    // what the offline check compares against.
                    pinManager.savePIN(mPassword);
                    pinManager.setVerifying(false);
                    //存储时间
                    pinManager.saveCloseTime(System.currentTimeMillis());

                    onPINAction(Status.VERIFY_SUCCESS);
                    // 通知应用集合
                    PatternManager.getInstance().notifyAllListener(response.app);
                    if (EMMInitSettingUtil.getInstance().getInitSettings().isOpenAutoPinCheck()) {
                        if (getActivity() != null && !getActivity().isFinishing()) {
                            getActivity().finish();
                        }
                    } else {
                        if (getActivity() != null && !getActivity().isFinishing()) {
                            getActivity().finish();
                        }
                    }
                    if (getActivity() != null && !getActivity().isFinishing()) {
                        getActivity().finish();
                    }
                    // Runs after finish has been requested, so it uses the activity kept when the
                    // request started rather than getActivity.
                    SetDataUtil.setFirstInEMM(activity,false);
                }

                @Override
                public void onStart() {
                    DialogUtil.getInstance().showProgressDialog(getActivity());
                }

                @Override
                public void onFailure(int code, String errorMsg) {
                    // The pattern is reset and the server message is shown for every failure code;
                    // only the three codes checked below also open a dialog.
                    mPatternLockView.clearPassword(0L);
                    showPrompt(errorMsg);
                    DialogUtil.getInstance().cancelProgressDialog();
                    // For this code the dialog only dismisses itself and the user stays on the
                    // lock screen.
                    if (6023 == code) {
                        EMMDialog.showDialog(activity, errorMsg, activity.getString(R.string.confirm), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }, true);
                    } else if (6003 == code) {
                        // Confirming sends a local "emm_quit" broadcast for receivers elsewhere to
                        // act on.
                        EMMDialog.showDialog(activity, errorMsg, activity.getString(R.string.confirm), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                LocalBroadcastManager.getInstance(activity).sendBroadcast(new Intent("emm_quit"));
                            }
                        }, false);
                    } else if (6002 == code) {
                        // Confirming sends a local "emm_logout" broadcast.
                        EMMDialog.showDialog(activity, errorMsg, activity.getString(R.string.confirm), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                LocalBroadcastManager.getInstance(activity).sendBroadcast(new Intent("emm_logout"));
                            }
                        }, true);
                    }
                }

                @Override
                public void onError(int code, String errorMsg) {
                    mPatternLockView.clearPassword(0L);
                    showPrompt(errorMsg);
                    DialogUtil.getInstance().cancelProgressDialog();
                    // The extra maintenance view is shown when either the init-settings flag or
                    // the static ViewControlUtil flag is set.
                    if (EMMInitSettingUtil.getInstance().getInitSettings().isGuosen() || ViewControlUtil.showGuoxinLock) {
                        VerifyOnErrorUtil.showGuosenSystemMaintainView(activity);
                    }
                    // Runs for every error, whether or not the view above was shown.
                    VerifyOnErrorUtil.showSystemMaintainMsg(activity);
                }
            });

        }

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        // Inflated without attaching, because the fragment manager adds the returned view to the
        // container.
        View rootView = inflater.inflate(R.layout.emm_fragment_pattern_verify, container, false);

        initView(rootView);

        return rootView;
    }

    private void initView(View view) {
        // These ids must exist in emm_fragment_pattern_verify, or the casts yield null fields and
        // later calls fail.
        mPromptView = (TextView) view.findViewById(R.id.setting_check_pin_tv_prompt);
        mPatternLockView = (PatternLockView) view.findViewById(R.id.setting_check_pin_plv_pattern_lock);
    }

    /**
     * Both overloads make the prompt visible before setting text, so they work even if the layout
     * starts it hidden.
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
     * Sends the status to every listener registered with the PatternManager singleton.
     */
    private void onPINAction(Status status) {
        PatternManager.getInstance().notifyAllListener(status);
    }

}
