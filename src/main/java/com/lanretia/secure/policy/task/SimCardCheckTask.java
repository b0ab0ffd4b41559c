/*
 * Detects a SIM swap by comparing the current subscriber ID with one stored earlier through
 * EMMPolicyDataUtil. The check is skipped unless isimcardchanged is "1", a missing subscriber ID
 * counts as a pass, and the first ID seen is stored as the baseline. On a mismatch it writes a
 * policy error log and puts a failed SIM_CHANGE result in mList. It then stops the queue for
 * LOGOUT or EXIT_APP actions and posts SIM_CARD_CHECK to myHandler. check() returns false on every
 * path.
 */
package com.lanretia.secure.policy.task;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import com.lanretia.log.DebugLogger;
import com.lanretia.secure.R;
import com.lanretia.secure.policy.EMMPolicyTaskManager;
import com.lanretia.secure.policy.EMMPolicyUtil;
import com.lanretia.secure.policy.entity.BasicPolicyTask;
import com.lanretia.secure.policy.entity.PolicyActionType;
import com.lanretia.secure.policy.entity.PolicyCheckResult;
import com.lanretia.secure.policy.entity.PolicyCheckType;
import com.lanretia.secure.policy.entity.PolicyConstance;
import com.lanretia.secure.policy.entity.PolicyLogType;
import com.lanretia.secure.policy.entity.PolicyTaskQueue;
import com.lanretia.secure.policy.entity.SecpolicyBean;
import com.lanretia.secure.policy.util.EMMPolicyDataUtil;

public class SimCardCheckTask extends BasicPolicyTask {

	/**
	 * 日志标识符
	 */
	private static final String TAG = "SimCardCheckTask";

	/**
	 * 队列
	 *
	 */
	private PolicyTaskQueue mQueue;

	/**
	 * 设置队列
	 * @param mQueue
     */
	public void setQueue(PolicyTaskQueue mQueue){
		// Needed before a mismatch with isimcontrol "1", "2" or "4", since those cases set LOGOUT
		// or EXIT_APP and lead to stop() on this queue.
		this.mQueue = mQueue;
	}
	
	/**
	 * Action环境
	 */
	private Context mContext;

	/**
	 * 安全策略检查设置
	 * @param context Action执行环境
	 * @param data 安全策略数据类
     */
	public SimCardCheckTask(Context context, EMMPolicyTaskManager taskManager,SecpolicyBean.SecpolicylistEntity.MobilesecuritycheckitemEntity data) {
		super(context, taskManager,data);
		this.mContext = context;
	}

	@Override
	public boolean check() {
		PolicyCheckResult result = new PolicyCheckResult();

		// A null value, or any value other than "1", also disables the check.
		if(!"1".equals(mData.isimcardchanged)){
			result.setResult(true);
			return false;
		}

		String imsi = "";
		// Any exception, such as a denied phone-state permission, leaves imsi empty, so it counts
		// as a pass below.
		try {
			TelephonyManager mTelephonyMgr = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
			imsi = mTelephonyMgr.getSubscriberId();
		} catch (Exception e) {
			e.printStackTrace();
		}


		if (TextUtils.isEmpty(imsi)) {
			result.setResult(true);
			return false;
		}

		String localImsi = EMMPolicyDataUtil.getSim(mContext);
		// The literal string "null" is treated as unset too; storing the current ID here makes the
		// first check pass.
		if (TextUtils.isEmpty(localImsi) || "null".equals(localImsi)) {
			EMMPolicyDataUtil.setSim(mContext, imsi);
			localImsi = imsi;
		}

		try {
			if (!imsi.equals(localImsi)) {
				result.setResult(false);
				// Values other than "1", "2" or "4" set no action and log nothing; a null
				// isimcontrol throws in the switch, and the catch below then ends in a pass.
				switch (mData.isimcontrol) {
				case "1":
					result.setActionType(PolicyActionType.LOGOUT);
					EMMPolicyUtil.setPolicyErrLog(mContext, PolicyLogType.CHANGE_SIM, mContext.getResources().getString(R.string.emm_securepolicy_simcard_replacement), mContext.getResources().getString(R.string.emm_securepolicy_logoff_device));
					break;
				case "2":
					result.setActionType(PolicyActionType.EXIT_APP);
					EMMPolicyUtil.setPolicyErrLog(mContext, PolicyLogType.CHANGE_SIM, mContext.getResources().getString(R.string.emm_securepolicy_simcard_replacement), mContext.getResources().getString(R.string.emm_securepolicy_lock_device));
					break;
				case "4":
					EMMPolicyUtil.setPolicyErrLog(mContext, PolicyLogType.CHANGE_SIM, mContext.getResources().getString(R.string.emm_securepolicy_simcard_replacement), mContext.getResources().getString(R.string.emm_securepolicy_forbidden_login));
					result.setActionType(PolicyActionType.EXIT_APP);
					break;
				}
				result.setCheckType(PolicyCheckType.SIM_CHANGE);
				result.setMsg(mData.strsimpopmsg);
				result.setErrorLogType(PolicyLogType.CHANGE_SIM);
				DebugLogger.log(Log.VERBOSE,TAG,"检查结果：" + result.toString());  
				if(!result.isResult()){
					mList.clear();
					if(result.getActionType() == PolicyActionType.LOGOUT)
					{
						mList.add(result);
						mQueue.stop();
					}else if(result.getActionType() == PolicyActionType.EXIT_APP)
					{
						mList.add(result);
						mQueue.stop();
					}
					myHandler.sendEmptyMessage(PolicyConstance.SIM_CARD_CHECK);
				}
				return false;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		result.setResult(true);
		return false;
	}
}
