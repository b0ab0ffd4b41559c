/*
 * Runs a screen where the user sets, changes or re-creates a complex lock password, moving through
 * an optional old-password check, a first entry and a matching second entry. setData picks the
 * starting step from the fragment arguments and the stored PIN. setLockPwd runs when the
 * keyboard's done action fires or the field loses focus. It checks each entry against the
 * PINManager length and character rules and advances the state held in mCurrentPwd,
 * mCurrentStepIndex and the two flags. Once both entries match it sends a modify, reset or create
 * request, and on success stores the new PIN and finishes the activity.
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
import android.widget.EditText;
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
import com.velnevik.emm.sdk.pattern.util.PINUtil;
import com.velnevik.emm.sdk.pattern.util.RequestTaskQueue;
import com.velnevik.emm.sdk.pattern.util.SetDataUtil;

/**
 * Its state lives in the fields below and changes only in setData, setLockPwd, its request
 * callbacks and reset.
 */
public class EMMLockComplexSetFargment extends EMMLockSetBaseFargment {

	// 第一次输入密码
	private static final int STEP_DRAW_NEW_1ST = 1;
	// 第二次输入密码
	private static final int STEP_DRAW_NEW_2ND = 2;
	// 向服务器发送数据
	private static final int STEP_SAVE_FINAL = 3;
	// 验证原密码
	private static final int STEP_VERFIY_OLD = -1;
	// 保存第一次密码内容，用于和第二次内容比对
	private String mCurrentPwd = "";
	// 记录当前步骤
	private int mCurrentStepIndex = STEP_DRAW_NEW_1ST;
	// 是否验证输入的是原密码
	private boolean mNeedVerifyPreviousPassword = false;
	// 若上一个页面验证成功过去，则代表是修改密码
	private boolean mNeedModifyPassword = false;
	private EditText mComplexPwdEt;
	private TextView mPromptView;
	/**
	 * Read from PINManager in setData. When it is 0 the prompts show 1, since an empty entry is
	 * rejected anyway.
	 */
	private int minLength;
	/**
	 * Invoked only after the server accepts the old password, just before this fragment moves on
	 * to the new-password steps.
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

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// The views from onCreateView exist by now, so setData can attach listeners to them and
		// write prompts.
		setData();
	}

	private void setData() {
		minLength = PINManager.getInstance(getActivity())
				.getComplexMinLength();
		boolean isPinEmpty = TextUtils.isEmpty(PINManager.getInstance(getActivity()).getPIN());
		// getArguments() must be non-null here, because IS_VERIFY_SUCCESS is read without a check.
		boolean isVerifySuccess = getArguments().getBoolean(IS_VERIFY_SUCCESS);
		// There are three starts: an earlier screen already verified the old password, so go
		// straight to a new entry in modify mode; no PIN is stored, so this is a first-time set;
		// otherwise the old password must be verified first.
		if (isVerifySuccess) {
			mCurrentStepIndex = STEP_DRAW_NEW_1ST;
			mNeedVerifyPreviousPassword = false;
            mNeedModifyPassword = true;
            // For example, with minLength 6 the prompt shows 6, and with minLength 0 it shows 1.
            showPrompt(String.format(getString(R.string.verified_type_in_new_complex),String.valueOf(minLength == 0 ? minLength+1 : minLength)), false);
		} else {
			if (isPinEmpty) {
				mNeedVerifyPreviousPassword = false;
				showPrompt(R.string.emm_lock_please_set_complex_pwd, false);
			} else {
				mNeedVerifyPreviousPassword = true;
				mCurrentStepIndex = STEP_VERFIY_OLD;
				showPrompt(R.string.emm_lock_please_inpu_old_pwd, false);
			}
		}
		// Done, Go, or a hardware Enter key-down each submit the current text, and returning true
		// marks the action as consumed.
		mComplexPwdEt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
					@Override
					public boolean onEditorAction(TextView v, int actionId,KeyEvent event) {
						boolean handled = false;
		            if (actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_ACTION_GO
		                    || ((event != null) && (event.getAction() == KeyEvent.ACTION_DOWN)
		                            && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER))) {
		                setLockPwd();				
		                handled = true;
		            }
		            return handled;
					}
				});
		// Leaving the field also submits, so an entry is checked even when the user taps elsewhere
		// instead of pressing Done.
		mComplexPwdEt.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				
				 if (!hasFocus) {
					 setLockPwd();
				 }
			}
		});
		// Focus and the soft keyboard are requested 100 ms later through the decor view, which
		// gives the field time to be attached. Nothing happens if the input method service is
		// unavailable.
		getActivity().getWindow().getDecorView().postDelayed(new Runnable() {
			public void run() {
				InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
				if (imm!=null) {
					mComplexPwdEt.requestFocus();
					imm.showSoftInput(mComplexPwdEt, InputMethodManager.SHOW_IMPLICIT);
				}
			}
		}, 100L);
	}
	
	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The superclass view is discarded; this layout supplies the prompt and the password field
		// used by every other method.
		super.onCreateView(inflater, container, savedInstanceState);
		View view = inflater.inflate(R.layout.emm_fragment_complex_verify, container, false);
		initView(view);
		return view;
	}
	
	private void initView(View view) {
		mPromptView = (TextView)view.findViewById(R.id.setting_check_pin_tv_prompt);
		mComplexPwdEt = (EditText)view.findViewById(R.id.emm_lock_complex_pwd_et);
	}
	/**
	 * Both overloads show the prompt in red for warnings and black otherwise. Failed save requests
	 * use red, while validation tips and login errors use black.
	 */
	private void showPrompt(String text, boolean isWarning) {
		mPromptView.setVisibility(android.view.View.VISIBLE);
		mPromptView.setText(text);
		if (isWarning) {
			mPromptView.setTextColor(Color.RED);
		} else {
			mPromptView.setTextColor(Color.BLACK);
		}
	}

	private void showPrompt(int strResId, boolean isWarning) {
		mPromptView.setVisibility(android.view.View.VISIBLE);
		mPromptView.setText(strResId);
		if (isWarning) {
			mPromptView.setTextColor(Color.RED);
		} else {
			mPromptView.setTextColor(Color.BLACK);
		}
	}

	private void onPINAction(Status status) {
		PatternManager.getInstance().notifyAllListener(status);
	}

	/**
	 * This is the shared success exit. toMain is true after a create or reset and false after a
	 * modify, and it picks the message and whether VERIFY_SUCCESS_FIRST is broadcast. The lock
	 * type, set time and close time are stamped with the current time before the activity
	 * finishes.
	 */
	private void onVerifyOrSuccess(boolean toMain) {
		mPromptView.setVisibility(android.view.View.VISIBLE);
		if (toMain) {
			mPromptView.setText(getResources().getString(R.string.emm_pin_set_up_successfully));
		} else {
			mPromptView.setText(getResources().getString(R.string.emm_pin_successfully_modified));
		}
		PINManager.getInstance(getActivity()).saveLockType(EMMLockType.COMPLEX.getValue());
		PINManager.getInstance(getActivity()).saveSetTime(
				System.currentTimeMillis());
		PINManager.getInstance(getActivity()).saveCloseTime(
				System.currentTimeMillis());
		if (toMain) {
			onPINAction(Status.VERIFY_SUCCESS_FIRST);
		}
		getActivity().finish();
	}

	/**
	 * Stored PIN data is cleared and marked for reset before the dialog appears. FORGET is
	 * broadcast only when the user dismisses the dialog.
	 */
	private void onVerifyFailure() {
		PINManager.getInstance(getActivity()).clearAll();
		PINManager.getInstance(getActivity()).setPinNeedReset(true);
		mPromptView.setVisibility(android.view.View.VISIBLE);
		EMMDialog.showDialog(getActivity(),
				getString(R.string.verified_over_limited),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						onPINAction(Status.FORGET);
					}
				});
	}
	
	/**
	 * Rules are checked in order: length (skipped while verifying the old password), then number,
	 * letter and special-character rules from PINManager. The first rule that fails shows its tip
	 * and clears the field. For example, with minLength 6 the entry abc12 fails on length even if
	 * every other rule passes.
	 */
	private void setLockPwd(){
		String pwd = mComplexPwdEt.getText().toString();
		if(!mNeedVerifyPreviousPassword && (TextUtils.isEmpty(pwd) || pwd.length() < minLength)){
			String tip = String.format(getString(R.string.password_complex_too_short), String.valueOf(minLength == 0 ? minLength+1 : minLength));
			showPrompt(tip,false);
			mComplexPwdEt.setText("");
	    }else if(PINManager.getInstance(getActivity()).getComplexIncludeNum() && !PINUtil.isHasNumber(pwd)){
	    	String tip = getString(R.string.password_complex_include_num);
			showPrompt(tip,false);
			mComplexPwdEt.setText("");
	    }else if(PINManager.getInstance(getActivity()).getComplexIncludeAlpha() && !PINUtil.isHasAlpha(pwd)){
	    	String tip = getString(R.string.password_complex_include_alpha);
			showPrompt(tip,false);
			mComplexPwdEt.setText("");
	    }else if(PINManager.getInstance(getActivity()).getComplexIncludeSpecial() && !PINUtil.isHasSpecial(pwd)){
	    	String tip = getString(R.string.password_complex_too_include_special);
			showPrompt(tip,false);
			mComplexPwdEt.setText("");
	    }else{
	         // An empty mCurrentPwd means no first new entry is held yet, so this entry is either
	         // the old password or the first new one.
	         if (TextUtils.isEmpty(mCurrentPwd)) {
						if (mNeedVerifyPreviousPassword) {
							//验证原密码
							EMMPatternApi.requestPatternLogin(getActivity(), pwd, new EMMPatternLoginCallback() {

								@Override
								public void onSuccess(EMMPatternLoginResponse response) {
									DialogUtil.getInstance().cancelProgressDialog();
									mCurrentStepIndex = STEP_DRAW_NEW_1ST;
									mNeedVerifyPreviousPassword = false;
									mNeedModifyPassword = true;
									showPrompt(String.format(getString(R.string.verified_type_in_new_complex),String.valueOf(minLength == 0 ? minLength+1 : minLength)), false);
									if(mCallback != null)
										mCallback.onVerifySuccess();
									mComplexPwdEt.setText("");
								}

								@Override
								public void onStart() {
									DialogUtil.getInstance().showProgressDialog(getActivity());
								}

								@Override
								public void onFailure(int code, String message) {
									DialogUtil.getInstance().cancelProgressDialog();
									showPrompt(message,false);
									// Only code 6023 leads on to clearing local PIN data. Any
									// other failure shows the server message and lets the user
									// retry.
									if(6023 == code){
										onVerifyFailure();
									}
									mComplexPwdEt.setText("");
								}

								@Override
								public void onError(int code, String message) {
									DialogUtil.getInstance().cancelProgressDialog();
									showPrompt(message,false);
									mComplexPwdEt.setText("");
								}
							});
						}else{
							// The first entry is held until the second arrives, and the field is
							// cleared so the user types it again.
							mCurrentPwd = pwd;
							mCurrentStepIndex = STEP_DRAW_NEW_2ND;
							showPrompt(R.string.emm_lock_set_complex_pwd_again,false);
							mComplexPwdEt.setText("");
						}
					} else {
		            	// A match moves to the save step. A mismatch drops the first entry and
		            	// restarts at step one without sending anything.
		            	if (mCurrentPwd.equals(pwd)) {
		    				mCurrentStepIndex = STEP_SAVE_FINAL;
		    				showPrompt(R.string.emm_lock_set_complex_pwd_again,false);
		    				mComplexPwdEt.setText("");
		    			} else {
		            		showPrompt(R.string.set_pin_mismatch,false);
		    				mCurrentPwd = "";
		    				mCurrentStepIndex = STEP_DRAW_NEW_1ST;
		    				mComplexPwdEt.setText("");
		            	}
						
						// mCurrentStepIndex is read only here, where it decides whether a save
						// request goes out.
						if (mCurrentStepIndex == STEP_SAVE_FINAL) {
							if (mNeedModifyPassword) {// 修改密码
								EMMPatternApi.requestModifyPatternPwd(getActivity(), PINManager.getInstance(getActivity()).getPIN(), mCurrentPwd, new EMMPatternCallback() {
									@Override
									public void onSuccess() {
										hideSoftInput(getActivity(), mComplexPwdEt);
										DialogUtil.getInstance().cancelProgressDialog();
										mNeedModifyPassword = false;
										onPINAction(Status.MODIFY_PIN_SUCCESS);
										// This must run before savePIN, because it passes the
										// still-stored old PIN together with the new password.
										P12Util.updateP12FilePassword(getActivity(), PINManager.getInstance(getActivity()).getPIN(), mCurrentPwd);
										PINManager.getInstance(getActivity()).savePIN(mCurrentPwd);
										PINManager.getInstance(getActivity()).setPinNeedReset(false);
										showPrompt(R.string.set_pin_succeed,false);
										// 拿再生后的密码刷新证书
										P12Util.init(getActivity(), mCurrentPwd);
										 // 直接退出页面
										onVerifyOrSuccess(false);
									}
									@Override
									public void onStart() {
										DialogUtil.getInstance().showProgressDialog(getActivity());
									}
									@Override
									public void onFailure(int code, String message) {
										// After a failure, mCurrentPwd is kept and the step stays
										// at save, so the next entry is compared with it again and
										// resent on a match instead of starting over.
										DialogUtil.getInstance().cancelProgressDialog();
										showPrompt(message,true);
										mComplexPwdEt.setText("");
									}
									@Override
									public void onError(int code, String message) {
										DialogUtil.getInstance().cancelProgressDialog();
										showPrompt(message,true);
										mComplexPwdEt.setText("");
									}
								});
							} else {
								// This branch runs when the need-reset flag is set, as
								// onVerifyFailure does. It sends only the new password and clears
								// the flag on success.
								boolean isNeedReset =PINManager.getInstance(getActivity()).isPinNeedReset();
								if (isNeedReset) {// 是否是忘记密码后的重设密码
									EMMPatternApi.requestResetPatternPwd(getActivity(), mCurrentPwd, new EMMPatternCallback() {
										@Override
										public void onSuccess() {
											hideSoftInput(getActivity(), mComplexPwdEt);
											DialogUtil.getInstance().cancelProgressDialog();
											PINManager.getInstance(getActivity()).savePIN(mCurrentPwd);
											PINManager.getInstance(getActivity()).setPinNeedReset(false);
											showPrompt(R.string.set_pin_succeed,false);
											onVerifyOrSuccess(true);
										}
										@Override
										public void onStart() {
											DialogUtil.getInstance().showProgressDialog(getActivity());
										}
										@Override
										public void onFailure(int code, String message) {
											DialogUtil.getInstance().cancelProgressDialog();
											showPrompt(message,true);
											mComplexPwdEt.setText("");
										}
										@Override
										public void onError(int code, String message) {
											DialogUtil.getInstance().cancelProgressDialog();
											showPrompt(message,true);
											mComplexPwdEt.setText("");
										}
									});
								} else {
									EMMPatternApi.requestCreatePatternPwd(getActivity(), mCurrentPwd, new EMMPatternCallback() {
										@Override
										public void onSuccess() {
											hideSoftInput(getActivity(), mComplexPwdEt);
											DialogUtil.getInstance().cancelProgressDialog();
											PINManager.getInstance(getActivity()).savePIN(mCurrentPwd);
											showPrompt(R.string.set_pin_succeed,false);
											onVerifyOrSuccess(true);
											// The flag is checked before setFirstInEMM clears it,
											// so the request queue starts only after the first
											// successful creation.
											if(SetDataUtil.isFirstInEMM(getActivity())){
												RequestTaskQueue.getInstance().start();
											}
											SetDataUtil.setFirstInEMM(getActivity(), false);									
										}
										@Override
										public void onStart() {
											DialogUtil.getInstance().showProgressDialog(getActivity());											
										}
										@Override
										public void onFailure(int code, String message) {
											DialogUtil.getInstance().cancelProgressDialog();
											showPrompt(message,true);
											mComplexPwdEt.setText("");
										}
										@Override
										public void onError(int code, String message) {
											DialogUtil.getInstance().cancelProgressDialog();
											showPrompt(message,true);
											mComplexPwdEt.setText("");
										}
									});
								}
							}
						}
					}       	
	    	}
	}

	/**
	 * Only the first entry and the field are cleared; the step index and the verify and modify
	 * flags keep their values.
	 */
	@Override
	public void reset() {
		showPrompt(getResources().getString(R.string.emm_lock_please_set_pwd),false);
		mCurrentPwd = "";
		mComplexPwdEt.setText("");
	}

	@Override
	public void setCallback(EMMLockSetCallback callback) {
		mCallback = callback;
	}

}
