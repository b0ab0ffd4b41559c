/*
 * Performs the same SIM change comparison as SimCardCheckTask but returns the PolicyCheckResult to
 * the caller, without touching a queue or handler. The result is a pass when isimcardchanged is
 * not "1", when no subscriber ID can be read, on the first run that stores a baseline, on a match,
 * or when an exception is thrown. Otherwise it fails with SIM_CHANGE and an action chosen from
 * isimcontrol.
 */
package com.lanretia.secure.policy.task;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.lanretia.secure.R;
import com.lanretia.secure.policy.EMMPolicyTaskManager;
import com.lanretia.secure.policy.EMMPolicyUtil;
import com.lanretia.secure.policy.callback.PolicyCheckCallback;
import com.lanretia.secure.policy.entity.PolicyActionType;
import com.lanretia.secure.policy.entity.PolicyCheckResult;
import com.lanretia.secure.policy.entity.PolicyCheckType;
import com.lanretia.secure.policy.entity.PolicyLogType;
import com.lanretia.secure.policy.entity.SecpolicyBean;
import com.lanretia.secure.policy.util.EMMPolicyDataUtil;

/**
 * SIM卡变更检查类
 *
 */
public class SimChangeCheckTask extends EMMPolicyTask {

	/**
	 * 日志标识符
	 */
	private static final String TAG = SimChangeCheckTask.class.getSimpleName();

	/**
	 * 动作执行环境
	 */
	private Context mContext;

	private PolicyCheckCallback callback;

	public void setCallback(PolicyCheckCallback callback)
	{
		this.callback = callback;
	}

	/**
	 * 安全策略检查设置
	 * @param context Action执行环境
	 * @param data 安全策略数据类
     */
	public SimChangeCheckTask(Context context, EMMPolicyTaskManager taskManager, SecpolicyBean.SecpolicylistEntity.MobilesecuritycheckitemEntity data) {
		super(context, taskManager,data);
		this.mContext = context;
	}

	@Override
	public PolicyCheckResult check() {
		PolicyCheckResult result = new PolicyCheckResult();

		if(!"1".equals(mData.isimcardchanged)){
			result.setResult(true);
			return result;
		}

		String imsi = "";
		try {
			// A thrown exception, such as a denied phone-state permission, leaves imsi empty,
			// which returns a pass below.
			TelephonyManager mTelephonyMgr = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
			imsi = mTelephonyMgr.getSubscriberId();
		} catch (Exception e) {
			e.printStackTrace();
		}


		if (TextUtils.isEmpty(imsi)) {
			result.setResult(true);
			return result;
		}

		String localImsi = EMMPolicyDataUtil.getSim(mContext);
		// A missing or literal "null" stored ID is replaced by the current one, so the first check
		// after that passes.
		if (TextUtils.isEmpty(localImsi) || "null".equals(localImsi)) {
			EMMPolicyDataUtil.setSim(mContext, imsi);
			localImsi = imsi;
		}

		try {
			if (!imsi.equals(localImsi)) {
				result.setResult(false);
				String isimcontrol = mData.isimcontrol;
				// "1" maps to LOGOUT, and "2" and "4" to EXIT_APP with different log text; other
				// values leave the action unset, and null throws into the catch.
				switch (isimcontrol) {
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
			} else {
				result.setResult(true);
			}
		} catch (Exception e) {
			e.printStackTrace();
			// Any failure while building the result, including a null isimcontrol, turns into a
			// pass.
			result.setResult(true);
		}
		return result;
	}

}
