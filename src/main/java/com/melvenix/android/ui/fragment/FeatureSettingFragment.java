/*
 * Settings screen, run as an activity, whose rows open sub-screens, toggle stored preferences,
 * rebuild the person index, leave the workplace, close the app or log out. onCreate binds the
 * views, fills them from preferences and Cache, then attaches this activity as the single click
 * listener; onClick routes each tap by view id. A hidden phone-change panel requests an SMS code
 * and then submits the new number through HttpUtils, while a Timer task counts down and posts
 * ticks to handler to lock and unlock the code link. The index rebuild runs on a worker thread and
 * reaches the UI only through messages to mHandler. A successful phone change stores the new
 * number and ends in a dialog whose only visible button logs the user out.
 */
package com.melvenix.android.ui.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.design.widget.Snackbar;
import android.support.v7.widget.SwitchCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanretia.thirdparty.callback.EMMCallBack;
import com.lanretia.thirdparty.tools.EMMToolsUtil;
import com.talveren.utils.AllGreeUrl;
import com.talveren.utils.ExitApplication;
import com.talveren.utils.GreeSharedPrefsUtil;
import com.talveren.utils.HttpUtils;
import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.dailog.DialogBottom;
import com.melvenix.android.data.prefs.AppPrefs;
import com.melvenix.android.data.prefs.UserPrefs;
import com.melvenix.android.domain.User;
import com.melvenix.android.network.GJHttpCallBack;
import com.melvenix.android.network.HttpClientKDCommonGetPacket;
import com.melvenix.android.network.HttpManager;
import com.melvenix.android.network.exception.AbsException;
import com.melvenix.android.packet.account.AccountBusinessPacket;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.ui.activity.NewMsgNotifyActivity;
import com.melvenix.android.ui.activity.QuitWorkPlaceActivity;
import com.melvenix.android.unlockgesture.CreateGesturePasswordActivity;
import com.melvenix.android.util.ActivityIntentTools;
import com.melvenix.android.util.AndroidUtils;
import com.melvenix.android.util.BusProvider;
import com.melvenix.android.util.RegisterFlowUtil;
import com.melvenix.android.util.TrackUtil;
import com.melvenix.client.R;
import com.dornemex.eas.eclite.cache.Cache;
import com.dornemex.eas.eclite.message.UpdatePersonInfoUtil;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.model.publicaccount.PublicAccount;
import com.dornemex.eas.eclite.support.lib.DialogFactory;
import com.dornemex.eas.eclite.t9.T9;
import com.dornemex.eas.eclite.ui.utils.ECUtils;
import com.dornemex.eas.eclite.ui.utils.LogUtil;
import com.dornemex.eas.eclite.ui.utils.StringUtils;
import com.dornemex.emp.shell.module.AppSPConfigModule;
import com.dornemex.emp.shell.module.ShellSPConfigModule;
import com.galvonex.navigatorlib.NavigatorManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each settings row is wired to this activity's onClick in initEvent, so a new row needs both a
 * listener there and a case in onClick.
 */
public class FeatureSettingFragment extends SwipeBackActivity implements
		View.OnClickListener {
	private static final int REQ_CHAT = 1;
	private static final int REQ_CHAT2 = 2;
	/**
	 * Message codes for the countdown handler, not for mHandler; they can share values with other
	 * codes because each Handler switches only on its own messages.
	 */
	private static final int MSG_WHAT_TIME_IS_UP = 1, MSG_WHAT_TIME_TICK = 2;
	/**
	 * The old-number field is filled from the GREEPHONE preference and disabled; the new-number
	 * and code fields are read and trimmed in onClick before any request is made.
	 */
	private EditText editTxtOldNumber, editTxtNewNumber, editTxtValidateNumber;
	private Button btn_change;
	RelativeLayout layout_new_feature, quit_workplace_layout,
			layout_push_remind,layout_setting;
	LinearLayout layout_clear_cache, layout_call_remind,
			layout_changephone, layout_newmsg;
	RelativeLayout rl_changephone, layout_update_user_index,linearOpinion,layout_app_recommendation,
			layout_language_switch;
	private TextView txt_getCode,tv_close;
	private TextView logout;
	private TextView tv_update_user_index_time;
	LinearLayout linearAbout;
	RelativeLayout layout_safe;
	private ImageView language_switch_divider;
	private TextView safe_lock;
	private ImageView safe_lock_new;
	private ProgressDialog mProgressDialog;
	/**
	 * onActivityResult applies the returned lock label only when resultCode equals this value.
	 */
	public static int ACTIVITYFORRESULT = 1;
	/**
	 * Codes handled by mHandler; any code without a case in its switch reaches default and does
	 * nothing.
	 */
	static final int OPERATION_INIT_DATA = 0x10;
	static final int OPERATION_SHOW_LOADING = 0x11;
	static final int OPERATION_DISM_LOADING = 0x12;
	static final int OPERATION_UPDATECALLBACK_REF = 0x13;
	static final int OPERATION_UPDATECALLBACK_COUNT_REF = 0x14;
	static final int OPERATION_UPDATE_INFO_TIME_REF = 0x15;
	static final int OPERATION_QUIT_WORKPLACE = 0x16;
	private DialogBottom mDialogBottom;
	/**
	 * Built with the no-argument Handler constructor while the activity is created, so it runs on
	 * the main thread; the index-rebuild worker thread posts here instead of touching dialogs or
	 * views itself.
	 */
	Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case OPERATION_INIT_DATA:
					initDatas();
					break;
				case OPERATION_SHOW_LOADING:
					// String.valueOf turns a null obj into the text "null" rather than throwing.
					String loadTxt = String.valueOf(msg.obj);
					mProgressDialog = DialogFactory.getProgressDlg(FeatureSettingFragment.this, loadTxt);
					mProgressDialog.show();
					break;
				case OPERATION_DISM_LOADING:
					// When the rebuild fails obj is null, ms becomes "null", the equalsIgnoreCase
					// test is false, and the dialog closes with no success message.
					String ms = String.valueOf(msg.obj);
					if (mProgressDialog != null) {
						mProgressDialog.dismiss();
						// Clearing the field makes a DISM message that arrives without a matching
						// SHOW a no-op.
						mProgressDialog = null;
					}
					if ("update".equalsIgnoreCase(ms)) {
						Snackbar.make(editTxtNewNumber,getString(R.string.upload_person_index_success ), Snackbar.LENGTH_SHORT).show();
						// Redraws the label from Cache, which the rebuild has just updated.
						tv_update_user_index_time.setText(updateLastUpdatePeronTime());
					}
					break;
				case OPERATION_UPDATECALLBACK_REF:
					if (linearOpinion == null) {
						return;
					}
					break;
				default:
					break;
			}
		}
	};
	/**
	 * Created on first use in showCompanyDialog and reused on later taps.
	 */
	Dialog companyDialog = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before findViews, since every findViewById there resolves against
		// it.
		setContentView(R.layout.feature_setting);
		findViews();
		mTitleBar.changeStatusBarStyle(this, true);
		// Registering here lets the close option in showMoreMenuDialog end this activity through
		// ExitApplication.
		ExitApplication.getInstance().addActivity(this);
		// Runs after findViews because it writes to the index-time label and the call-reminder
		// switch.
		initDatas();
		initEvent();
	}

	@Override
	protected void onResume() {
		// Paired with unregister in onPause, so the activity is on the bus only while it is in the
		// foreground.
		BusProvider.register(this);
		// Both navigator calls run on every resume, not only the first.
		NavigatorManager.getInstance().init(MelvenixApplication.getContext());
		NavigatorManager.getInstance().initPermissionGuideData();
		super.onResume();
	}

	@Override
	protected void onPause() {
		BusProvider.unregister(this);
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	protected void initTitleBar() {
		super.initTitleBar();
		// Back icon with empty text on the left, and the right button hidden.
		mTitleBar.setLeftBtnIconAndText(R.drawable.selector_nav_btn_back_dark , "");
		mTitleBar.setTopTitle(getString(R.string.action_settings));
		mTitleBar.setRightBtnStatus(View.INVISIBLE);
	}

	/**
	 * @Description: 控件的实例化
	 *
	 */
	private void findViews() {
		btn_change=(Button) findViewById(R.id.btn_change);
		editTxtOldNumber=(EditText) findViewById(R.id.editTxtOldNumber);
		editTxtNewNumber=(EditText) findViewById(R.id.editTxtNewNumber);
		editTxtValidateNumber=(EditText) findViewById(R.id.editTxtValidateNumber);
		// GREEPHONE is the same key postChangePhone overwrites after a successful change, so the
		// next visit shows the new number here.
		editTxtOldNumber.setText(GreeSharedPrefsUtil.getValue(getApplicationContext(), "GREEPHONE",""));
		editTxtOldNumber.setEnabled(false);
		tv_close=(TextView) findViewById(R.id.tv_close);
		txt_getCode =(TextView) findViewById(R.id.txt_getCode);
		rl_changephone =(RelativeLayout) findViewById(R.id.rl_changephone);
		layout_clear_cache = (LinearLayout) findViewById(R.id.layout_clear_cache);
		layout_changephone = (LinearLayout) findViewById(R.id.layout_changephone);
		layout_language_switch = (RelativeLayout) findViewById(R.id.layout_language_switch);

		// Shown only when the shell config enables language switching.
		layout_language_switch.setVisibility(ShellSPConfigModule.getInstance().getEnabledSwitchLanguage()?View.VISIBLE:View.GONE);

		// Runs after the config check, so a team account hides the row even when the config
		// enables it.
		if (isTeamAccount()){
			layout_language_switch.setVisibility(View.GONE);
		}

		layout_call_remind = (LinearLayout) findViewById(R.id.layout_call_remind);
		layout_update_user_index = (RelativeLayout) findViewById(R.id.layout_update_user_index);
		linearAbout = (LinearLayout) findViewById(R.id.layout_about);
		tv_update_user_index_time = (TextView) findViewById(R.id.tv_update_user_index_time);
		logout = (TextView) findViewById(R.id.logout);
		layout_safe = (RelativeLayout) findViewById(R.id.layout_safe);
		safe_lock = (TextView)findViewById(R.id.tv_safelock);
		// Label depends on whether a gesture lock is set; onActivityResult may replace it once the
		// lock screen returns.
		if (AppPrefs.islock()) {
			safe_lock.setText(R.string.fix_gesture_lock);
		} else {
			safe_lock.setText(R.string.open_gesture_psw);
		}

		quit_workplace_layout = (RelativeLayout)findViewById(R.id.quit_workplace_layout);
		layout_newmsg = (LinearLayout) findViewById(R.id.layout_newmsg);
		safe_lock_new = (ImageView) findViewById(R.id.tv_safelock_new);
		language_switch_divider=(ImageView) findViewById(R.id.language_switch_divider);
		// The divider follows the config flag alone; the team-account check above does not touch
		// it.
		language_switch_divider.setVisibility(ShellSPConfigModule.getInstance().getEnabledSwitchLanguage()?View.VISIBLE:View.GONE);
	}

	private void initEvent() {
		btn_change.setOnClickListener(this);
		tv_close.setOnClickListener(this);
		txt_getCode.setOnClickListener(this);
		layout_changephone.setOnClickListener(this);
		layout_clear_cache.setOnClickListener(this);
		layout_language_switch.setOnClickListener(this);
		layout_call_remind.setOnClickListener(this);
		layout_update_user_index.setOnClickListener(this);
		linearAbout.setOnClickListener(this);
		layout_safe.setOnClickListener(this);
		logout.setOnClickListener(this);
		quit_workplace_layout.setOnClickListener(this);
		layout_newmsg.setOnClickListener(this);
		initSafeLockNewIcon();
	}

	/**
	 * @Description: 数据初始化
	 *
	 */
	private void initDatas() {
		// Also runs again whenever mHandler receives OPERATION_INIT_DATA.
		Me.getPublicAccounts(this);
		tv_update_user_index_time.setText(updateLastUpdatePeronTime());
		initPhotoReceiverUI();
	}

	//是否显示安全锁new标志
	private void initSafeLockNewIcon() {
		boolean isSafeLockNew = AppPrefs.getIsFeatureFragmentSettingNew();
		// Shows the badge only if the new flag is still set and no gesture password is on; nothing
		// here hides it, only the layout_safe tap does.
		if (isSafeLockNew && !AppPrefs.getIsopenGesturePassword()) {
			safe_lock_new.setVisibility(View.VISIBLE);
		}
	}

	private boolean isAccountInDeveloperGroup(PublicAccount account) {
		return account.getPublicId().equalsIgnoreCase("XT-10000") && account.isInMember(Me.get().id);
	}


	/**
	 * 返回最后一次更新人员索引的时间
	 *
	 * @return
	 */
	private String updateLastUpdatePeronTime() {
		// Result has two lines: the prefix, a newline, then the cached time, or the placeholder
		// string when that time is blank.
		String str = getString(R.string.upload_lasttime) + "\n";
		if(StringUtils.isBlank(Cache.getLastUpdatePersonInfoUpdateTime())) {
			str += getString(R.string.wu);
		}else {
			str += Cache.getLastUpdatePersonInfoUpdateTime();
		}
		return str;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.tv_close:
				// Clears the entered code so a reopened panel starts empty.
				editTxtValidateNumber.setText("");
				// Checked before stopTimer, which nulls timerTask; the TIME_IS_UP message makes
				// the get-code link clickable again before the panel hides.
				if (timerTask != null) {
					handler.sendEmptyMessage(MSG_WHAT_TIME_IS_UP);
				}
				stopTimer();
				rl_changephone.setVisibility(View.GONE);
				break;
			case R.id.layout_safe:
				if (safe_lock_new != null && safe_lock_new.getVisibility() == View.VISIBLE) {// 点击后收起所有new按钮
					// Clearing the stored flag keeps the badge hidden on later visits, since
					// initSafeLockNewIcon reads it.
					AppPrefs.setIsFeatureFragmentSettingNew(false);
					safe_lock_new.setVisibility(View.GONE);
				}
				Intent intentss = new Intent(this,CreateGesturePasswordActivity.class);
				intentss.putExtra("from_FeatureSettingFragment", true);
				// Request code 100; onActivityResult does not check it, only the result code and
				// the returned extra.
				startActivityForResult(intentss,100);
				TrackUtil.traceEvent(this , "menu_newfeature");
				break;
			case R.id.layout_changephone:
				rl_changephone.setVisibility(View.VISIBLE);
				break;

			case R.id.layout_newmsg:
				ActivityIntentTools.gotoActivityNotFinish(this , NewMsgNotifyActivity.class);
				break;

			case R.id.layout_call_remind:
				// Flips the stored flag, then redraws the switch from Cache so the switch always
				// shows the saved value.
				boolean enable = !Cache.isEnablePhotoReceiver();
				Cache.saveEnablePhotoReceiver(enable);
				initPhotoReceiverUI();
				break;

			case R.id.layout_clear_cache:
				clearCache();
				TrackUtil.traceEvent(this , "settings_wipecache" );
				break;

			case R.id.layout_language_switch:
				Intent intent = new Intent();
				intent.setClass(this,SelectLanguageActivity.class);
				startActivity(intent);
				TrackUtil.traceEvent(this , "select_language_open" );
				break;

			case R.id.layout_about:
				Intent intent2 = new Intent();
				intent2.setClass(this, AboutFragment.class);
				this.startActivity(intent2);
				TrackUtil.traceEvent(this , "settings_about_open");
				break;

			case R.id.quit_workplace_layout:
				// In integration mode only an informational alert appears and nothing is quit;
				// otherwise the user's network type is fetched first.
				if (ActivityIntentTools.isIntergrationMode()) {
					DialogFactory.showAlert(this, getString(R.string.reminder), getString(R.string.note2),
							getString(com.lanretia.sdk.R.string.confirm), new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog, int which) {
									dialog.dismiss();
								}
							}, "", new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog, int which) {
									dialog.dismiss();
								}
							}, null);
				} else {
					doJudgeCompany();

					TrackUtil.traceEvent(this , "settings_quitband_open");
				}

				break;
			case R.id.layout_update_user_index:
				updateUserIndex();
				TrackUtil.traceEvent(this , "settings_upgradeindex" );
				break;

			case R.id.logout:
				showMoreMenuDialog();
				break;
			case R.id.txt_getCode:
				// Sends only when the trimmed new number is non-empty; the old number always comes
				// from the disabled field.
				if(!(editTxtNewNumber.getText().toString().trim()).equals(""))
				{
					// The countdown starts before the request goes out, and neither callback of
					// getVerificationCode stops it, so it runs whatever the reply.
					startTimer();
					JSONObject jsonObject2 = new JSONObject();
					try {
						jsonObject2.put("OldPhone", editTxtOldNumber.getText().toString().trim());
						jsonObject2.put("NewPhone", editTxtNewNumber.getText().toString().trim());
					} catch (JSONException e1) {
					}

					// Arguments are the endpoint, the JSON body, the generated device id, the
					// device model and the GREETOKEN preference, defaulting to an empty string.
					getVerificationCode(AllGreeUrl.UpdatePhone,jsonObject2.toString(),
							getPhoneID(), Build.MODEL+"", GreeSharedPrefsUtil.getValue(getApplicationContext(), "GREETOKEN",""));
				}else {
					Snackbar.make(editTxtNewNumber,"新号码不能为空",Snackbar.LENGTH_SHORT).show();
				}
				break;
			case R.id.btn_change:
				// Both the new number and the SMS code must be non-empty after trimming before the
				// confirm request is sent.
				if(!(editTxtValidateNumber.getText().toString().trim()).equals("") && !(editTxtNewNumber.getText().toString().trim()).equals(""))
				{
					JSONObject jsonObject = new JSONObject();
					try {
						jsonObject.put("Phone", editTxtNewNumber.getText().toString().trim());
						jsonObject.put("SMSCode", editTxtValidateNumber.getText().toString().trim());

					} catch (JSONException e1) {
					}
					postChangePhone(AllGreeUrl.ValidateUpdatePhone,jsonObject.toString(),
							getPhoneID(), Build.MODEL+"", GreeSharedPrefsUtil.getValue(getApplicationContext(), "GREETOKEN",""));

				}else {
					Snackbar.make(editTxtNewNumber,"新号码或者验证码不能为空",Snackbar.LENGTH_SHORT).show();
				}
				break;
			default:
				break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The label changes only when data is present, resultCode is 1 and the extra exists; a
		// standard RESULT_OK of -1, for example, leaves it as it is.
		if (data != null) {
			String string_safe_lock = data.getStringExtra("string_safe_lock");
			if (resultCode == ACTIVITYFORRESULT && string_safe_lock != null) {
				safe_lock.setText(string_safe_lock);
			}
		}
	}

	/**
	 * @Description: 清除缓存
	 */

	private void clearCache() {
		Intent intentToClearCash = new Intent(this,FeatureCashClearFragment.class);
		startActivity(intentToClearCash);
	}

	/**
	 * Both callers clear local data with ECUtils.clreanData before this runs; the type value is
	 * not read here.
	 */
	private void logout(int type) {
		RegisterFlowUtil.getInstance().userLogout(this);
	}
	
	/**
	 * 更新人员索引
	 */
	private void updateUserIndex() {
		// Asks for confirmation first; only the confirm button starts the rebuild.
		DialogFactory.showAlert(
				this,
				getString(R.string.whether_upload_person_index),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						// Posted through mHandler so the loading dialog is created on the main
						// thread.
						mHandler.obtainMessage(OPERATION_SHOW_LOADING, getString(R.string.uploading_person_index)).sendToTarget();
						new Thread() {
							@Override
							public void run() {
								// Gives the worker thread a Looper, so anything created here that
								// needs one, such as a Handler, can be built.
								Looper.prepare();
								int i = 0;
								boolean updated = false;
								// Retries until update returns true, sleeping 21000 ms after each
								// failure; after the 11th failure i reaches 11 and the loop stops,
								// so the worst case is 11 attempts and about 231 seconds of sleep.
								while (!(updated = UpdatePersonInfoUtil.update(FeatureSettingFragment.this,
										true))) {
									try {
										Thread.sleep(21000);
									} catch (Exception e) {
									}
									i++;
									if (i > 10) {
										break;
									}
								}
								// T9 is initialised whether or not the update succeeded.
								if (!T9.get().isInit()) {
									T9.get().init();
								}
								updateLastUpdatePeronTime();
								// Sends "update" only on success, so the snackbar and label
								// refresh in mHandler happen only then; on failure the loading
								// dialog just closes.
								mHandler.obtainMessage(OPERATION_DISM_LOADING, updated ? "update" : null).sendToTarget();
							}
						}.start();
					}
				}, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
	}
	
	/**
	 * 显示来电提醒的开关效果
	 */
	private void initPhotoReceiverUI(){
		// Sets the switch from the stored flag and logs a tracking event with the status on every
		// call, which covers both the initial load and every toggle.
		if (Cache.isEnablePhotoReceiver()){
			((SwitchCompat)findViewById(R.id.iv_call_remind)).setChecked(true);
			TrackUtil.traceEvent(this , "settings_call" , getString(R.string.open_status));
			
		}else{
			((SwitchCompat)findViewById(R.id.iv_call_remind)).setChecked(false);
			TrackUtil.traceEvent(this , "settings_call" , getString(R.string.close_status));
		}
	}

	/**
	 * 
	 * @param isCompany 是否是工作圈
	 */
	private void doQuitWorkplace(boolean isCompany) {
		// A company network only gets a notice dialog; any other type opens QuitWorkPlaceActivity.
		if (isCompany) {
			showCompanyDialog();
		} 
		else {
				Intent intent = new Intent();
				intent.setClass(FeatureSettingFragment.this,
						QuitWorkPlaceActivity.class);
				startActivity(intent);
		}
	}

	private void doJudgeCompany() {
		User user = UserPrefs.getUser();
		// Without a user or with an empty id, an error is shown and no request is made.
		if (user == null || TextUtils.isEmpty(user.getId())) {
			Snackbar.make(editTxtNewNumber,getString(R.string.occuer_error),Snackbar.LENGTH_SHORT).show();
			return;
		}

		// Held in a final local so both callbacks can cancel it, whichever way the request ends.
		final ProgressDialog loadingDialog = DialogFactory.getProgressDlg(
				FeatureSettingFragment.this,
				AndroidUtils.s(R.string.gzit_loading_dialog_content));
		loadingDialog.show();
		
		HttpClientKDCommonGetPacket packet = AccountBusinessPacket.showUser(user.getId());
		HttpManager.getInstance().getConcurrentEngineManager()
			.putHttpEngine(packet, FeatureSettingFragment.this, new GJHttpCallBack<HttpClientKDCommonGetPacket>() {

				@Override
				public void onSuccess(int Id, HttpClientKDCommonGetPacket packet) {

					loadingDialog.cancel();
					
					// optString gives an empty string when the key is missing, which is not
					// "COMPANY", so the quit screen opens in that case.
					String company = packet.mJsonObject.optString("defaultNetworkType");
					boolean isCompany = "COMPANY".equalsIgnoreCase(company);
					
					doQuitWorkplace(isCompany);
				}

				@Override
				public void onFail(int Id, HttpClientKDCommonGetPacket packet,AbsException error) {
					loadingDialog.cancel();
					Snackbar.make(editTxtNewNumber,getString(R.string.occuer_error),Snackbar.LENGTH_SHORT).show();
				}
			});
	}
	
	private void showCompanyDialog() {
		if (companyDialog == null) {
			// The positive button has no listener; AlertDialog dismisses itself when any of its
			// buttons is clicked.
			companyDialog = new AlertDialog.Builder(this)
				.setTitle(R.string.reminder)
				.setMessage(R.string.cannot_exit_company)
				.setPositiveButton(com.lanretia.sdk.R.string.confirm, null)
				.create();
		}
		companyDialog.show();
	}

	private boolean isTeamAccount() {
		boolean isTeam = false;
		// The saved master account is JSON; a blank value leaves isTeam false.
		String data  = AppSPConfigModule.getInstance().getSaveMasterAccount();
		if (!com.melvenix.android.util.StringUtils.isBlank(data)) {
			try {
				JSONObject jo = new JSONObject(data);
				String id = jo.optString("id");
				// Any id other than the current user's counts as a team account, including the
				// empty string optString returns when "id" is missing; a parse error leaves isTeam
				// false.
				if (!Me.get().id.equals(id)) {
					isTeam = true;
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return isTeam;
	}

	/**
	 * 退出应用
	 */
	private void showMoreMenuDialog() {
		// The bottom dialog is created once and reused; its items and listener are set again on
		// each call.
		if (mDialogBottom == null) {
			mDialogBottom = new DialogBottom(this);
		}
		List<Integer> itemIDs = new ArrayList<Integer>();
		itemIDs.add(R.string.close_gp);
		itemIDs.add(R.string.logout_gp);
		mDialogBottom.setItemStrsAndListeners(itemIDs, new DialogBottom.DialogBottomItemStrIDsListener() {
			@Override
			public void onItemStrClick(int itemStrID) {
				switch (itemStrID) {
					case R.string.close_gp:
						try {
							// Exceptions from closing are logged and swallowed, so the menu
							// callback never throws.
							ExitApplication.getInstance().exit(FeatureSettingFragment.this);
						} catch (Exception e) {
							LogUtil.e("close_gp==", e.getMessage());
						}
						break;
					case R.string.logout_gp:
						// Same logout sequence as the TipsLogout confirm button, followed by the
						// EMM logout, whose callbacks do nothing.
						ECUtils.clreanData(FeatureSettingFragment.this);
						logout(1);
						TrackUtil.traceEvent(FeatureSettingFragment.this, "settings_logout_ok");
						TrackUtil.traceCountlyEvent("login_out");
						EMMToolsUtil.logout(FeatureSettingFragment.this,new EMMCallBack() {
							@Override
							public void onSuccess() {

							}

							@Override
							public void onFailure(int i, String s) {

							}
						});
						break;
				}
			}
		});
	}

	/**
	 * 获取手机ID
	 *
	 * @return
	 */
	public String getPhoneID() {
		// Sent as the device id argument in both phone-change requests.
		return com.dornemex.eas.eclite.ui.utils.AndroidUtils.System.genDeviceID();
	}

	/**
	 * 发送验证码
	 **/
	public void getVerificationCode(String Url, String Json, String dNum, String dName, String token) {
		LogUtil.i("Changephone=",Json);
		HttpUtils utils = new HttpUtils(this);
		utils.postJson(Url, Json, dNum, dName, token, new HttpUtils.HttpCallback() {
			@Override
			public void onStart() {
				super.onStart();
			}

			@Override
			public void onSuccess(String data) {
				LogUtil.w("ChangephoneData=",data);
				try {
					JSONObject jsonObject = new JSONObject(data);
					String JsonMessage = jsonObject.getString("JsonMessage");
					// JsonCode "0" means the code was sent; any other code shows the server's
					// JsonMessage. A missing key makes getString throw, which leads to the catch
					// block.
					if(jsonObject.getString("JsonCode").equals("0")){
						Snackbar.make(editTxtNewNumber,"验证码已发送",Snackbar.LENGTH_SHORT).show();
					}else {
						Snackbar.make(editTxtNewNumber,JsonMessage,Snackbar.LENGTH_SHORT).show();
					}

				} catch (final JSONException e){
					FeatureSettingFragment.this.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							// This path and onError reset btn_change's clickability and text, the
							// same way postChangePhone's failure paths do.
							btn_change.setClickable(true);
							btn_change.setText("确认修改");
							Snackbar.make(editTxtNewNumber,"" + e.getMessage(),Snackbar.LENGTH_SHORT).show();
						}
					});
				}
			}

			@Override
			public void onError(final String msg) {
				super.onError(msg);
				FeatureSettingFragment.this.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						btn_change.setClickable(true);
						btn_change.setText("确认修改");
						Snackbar.make(editTxtNewNumber,msg,Snackbar.LENGTH_SHORT).show();
					}
				});
			}
		});
	}

	/**
	 * 验证验证码
	 *
	 **/
	public void postChangePhone(String Url, String msg, String dNum, String dName, String token) {
		// the request body carries the SMS code, so only the target is logged
		LogUtil.i("Changephone=",Url);
		// The waiting text stays on success, since the panel is hidden; each failure path restores
		// the button.
		btn_change.setText("修改中，请稍候...");
		HttpUtils utils = new HttpUtils(this);
		utils.postJson(Url, msg, dNum, dName, token, new HttpUtils.HttpCallback() {
			@Override
			public void onStart() {
				super.onStart();
			}

			@Override
			public void onSuccess(String data) {
				LogUtil.w("ChangephoneData=",data);
				try {
					JSONObject jsonObject = new JSONObject(data);
					String JsonMessage = jsonObject.getString("JsonMessage");
					if(jsonObject.getString("JsonCode").equals("0")){
						// On success the panel closes and the new number is saved both as
						// GREEPHONE and as login_user_name before the logout dialog opens.
						rl_changephone.setVisibility(View.GONE);
						GreeSharedPrefsUtil.putValue(getApplicationContext(), "GREEPHONE",editTxtNewNumber.getText().toString().trim());
						AppSPConfigModule.getInstance().putString("login_user_name",editTxtNewNumber.getText().toString().trim());
						TipsLogout("手机号码更换成功","请使用新的号码进行登录！","确定", "");
					}else {
						btn_change.setClickable(true);
						btn_change.setText("确认修改");
						Snackbar.make(editTxtNewNumber,JsonMessage,Snackbar.LENGTH_SHORT).show();
					}
				} catch (final JSONException e){
					FeatureSettingFragment.this.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							btn_change.setClickable(true);
							btn_change.setText("确认修改");
							Snackbar.make(editTxtNewNumber,"" + e.getMessage(),Snackbar.LENGTH_SHORT).show();
						}
					});
				}
			}

			@Override
			public void onError(final String msg) {
				super.onError(msg);
				FeatureSettingFragment.this.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						btn_change.setClickable(true);
						btn_change.setText("确认修改");
						Snackbar.make(editTxtNewNumber,msg,Snackbar.LENGTH_SHORT).show();
					}
				});
			}
		});
	}

	// 点击后开启定时器，验证码不可点击
	private int allTimerCount = 120000 / 1000;
	/**
	 * Handles MSG_WHAT_TIME_IS_UP and MSG_WHAT_TIME_TICK, which startTimer posts. The tick reads
	 * allTimerCount when the message is handled, not when it was sent.
	 */
	public Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			//更新计时显示的文字！
			switch (msg.what) {
				case MSG_WHAT_TIME_IS_UP:
					txt_getCode.setClickable(true);
					txt_getCode.setTextColor(getResources().getColor(R.color.main_color));
					txt_getCode.setText("重新获取");
					break;
				case MSG_WHAT_TIME_TICK:
					// Reads the count when the message is handled, so the text can show a smaller
					// number than the one the tick was sent with.
					int m = allTimerCount;
					txt_getCode.setText(m + "秒后重新获取");
					txt_getCode.setClickable(false);
					txt_getCode.setTextColor(getResources().getColor(R.color.login_text_front));
					break;
			}
		}
	};
	/**
	 * One Timer thread serves every countdown; stopTimer cancels only the task, so the same Timer
	 * can schedule the next one.
	 */
	private Timer timer = new Timer();
	private TimerTask timerTask = null;

	public void startTimer() {
		// Does nothing while a task is scheduled, so repeated taps do not restart the countdown.
		if (timerTask == null) {
			allTimerCount = 119;
			timerTask = new TimerTask() {
				public void run() {
					// Starting from 119, the first run after one second makes it 118; on the 119th
					// run it reaches 0, which sends a last tick and then TIME_IS_UP, handled in
					// that order so the link ends clickable.
					allTimerCount--;
					handler.sendEmptyMessage(MSG_WHAT_TIME_TICK);

					if (allTimerCount <= 0) {
						handler.sendEmptyMessage(MSG_WHAT_TIME_IS_UP);
						stopTimer();
					}
				}
			};
			// First run after 1000 ms, then every 1000 ms.
			timer.schedule(timerTask, 1000, 1000);
		}
	}

	// 停止定时器
	public void stopTimer() {
		if (timerTask != null) {
			timerTask.cancel();
			// Nulling the field lets startTimer schedule a new task, and it is what the tv_close
			// check reads.
			timerTask = null;
		}
	}


	public void TipsLogout(String tipTitle,String tipString,String yes, String no) {
		// Not cancelable, so back and outside taps cannot close it; the "" + prefix turns a null
		// argument into the text "null".
		android.support.v7.app.AlertDialog.Builder ad2 = new android.support.v7.app.AlertDialog.Builder(
				this).setCancelable(false).setTitle("" + tipTitle)
				.setMessage("" + tipString);

		ad2.setPositiveButton("" + yes,new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				ECUtils.clreanData(FeatureSettingFragment.this);
				logout(2);
				TrackUtil.traceEvent(FeatureSettingFragment.this, "settings_logout_ok");
				TrackUtil.traceCountlyEvent("login_out");
			}
		});
		// The phone-change caller passes an empty label, and AlertDialog hides a button with empty
		// text, which leaves confirm, and with it logout, as the only way out.
		ad2.setNegativeButton("" + no,new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
			}
		});
		ad2.show();
	}
}
