/*
 * Applies the same Wi-Fi allow/forbid list check as WifiCheckTask, but reports through mList and
 * returns a boolean. Every entry is examined: any matching "2" entry cancels the whitelist
 * failure, and a blacklist hit is recorded without returning. A DISABLE_USE outcome replaces the
 * contents of mList with this result, stops the queue and sends WIFI_LIST_CHECK to myHandler. A
 * TIP outcome is appended, and check returns true.
 */
package com.lanretia.secure.policy.task;

import android.content.Context;
import android.net.wifi.WifiConfiguration;
import android.util.Log;

import com.lanretia.log.DebugLogger;
import com.lanretia.secure.policy.EMMPolicyTaskManager;
import com.lanretia.secure.policy.entity.BasicPolicyTask;
import com.lanretia.secure.policy.entity.PolicyActionType;
import com.lanretia.secure.policy.entity.PolicyCheckResult;
import com.lanretia.secure.policy.entity.PolicyCheckType;
import com.lanretia.secure.policy.entity.PolicyConstance;
import com.lanretia.secure.policy.entity.PolicyLogType;
import com.lanretia.secure.policy.entity.PolicyTaskQueue;
import com.lanretia.secure.policy.entity.SecpolicyBean;
import com.lanretia.secure.policy.nac.EMMWifiManager;
import com.lanretia.secure.policy.util.EMMPolicyDataUtil;

import java.util.List;

public class WifiListCheckTask extends BasicPolicyTask {
	
	private static final String TAG = "WifiListCheckTask";
	
	private PolicyTaskQueue mQueue;
	
	/**
	 * Must be called before check can reach a DISABLE_USE outcome, since that path calls
	 * mQueue.stop().
	 */
	public void setQueue(PolicyTaskQueue queue){
		mQueue = queue;
	}

	private List<SecpolicyBean.SecpolicylistEntity.MobileWifiEntity> mWifiList;
	
	public WifiListCheckTask(Context context,
			EMMPolicyTaskManager taskManager,
			SecpolicyBean.SecpolicylistEntity.MobilesecuritycheckitemEntity data) {
		super(context, taskManager, data);
	}
	
	/**
	 * 设置wifi信息
	 * 
	 */
	public void setWifiList(List<SecpolicyBean.SecpolicylistEntity.MobileWifiEntity> wifiList){
		if(wifiList != null && !wifiList.isEmpty()){
			this.mWifiList = wifiList;
		}
	}
	
	@Override
	public boolean check() {
		// Stays false on a pass and on a DISABLE_USE failure; only a TIP failure returns true.
		boolean ret = false;
		PolicyCheckResult result = new PolicyCheckResult();
		result.setResult(true);
		if (mWifiList != null && !mWifiList.isEmpty()) {
			EMMPolicyDataUtil.savePolicyWifiList(mContext, mWifiList);			
			EMMWifiManager emmWifiManager = EMMWifiManager.getInstance(mContext);
			emmWifiManager.startScan();
			String curssid =emmWifiManager.getCurrentSSID() .replaceAll("\"","");
			WifiConfiguration wifiConfig = emmWifiManager.isExsits(curssid);
			if (wifiConfig != null) {
				int curWifiType = emmWifiManager.getSecurity(wifiConfig);
				boolean isNotInWhiteList = false;
				boolean isInWhiteList = false;
				for (SecpolicyBean.SecpolicylistEntity.MobileWifiEntity wifiEntity : mWifiList) {
					boolean isSameSSID = wifiEntity.strSSID.equals(curssid);
					boolean isSameSafe = Integer.parseInt(wifiEntity.iSafe) == curWifiType;
					if("2".equals(wifiEntity.iType)){
						if (isSameSSID && isSameSafe) {
							isInWhiteList = true;
							// Using continue rather than break keeps later blacklist entries in
							// play, so a whitelisted SSID can still fail on a matching "1" entry.
							continue;//在白名单
						}
						isNotInWhiteList = true;
					}else if("1".equals(wifiEntity.iType)){
						// A blacklist hit does not return early. A later whitelist failure can
						// raise the action type but not lower it.
						if (isSameSSID && isSameSafe) {
							if("1".equals(mData.iwifiblackcontrol)){
								result.setActionType(PolicyActionType.DISABLE_USE);
							}else{
								result.setActionType(PolicyActionType.TIP);
							}
							result.setErrorLogType(PolicyLogType.WIFI_CHECK);
							result.setCheckType(PolicyCheckType.WIFI_CHECK);
							result.setSign(PolicyConstance.WIFI_LIST_CHECK);
							result.setResult(false);
						}
					}
				}
				// With no "2" entries the flag is never set, so only blacklist hits can fail. With
				// [2:Office, 2:Home] while on Home, Office sets isNotInWhiteList but Home's match
				// cancels it.
				if(isNotInWhiteList && !isInWhiteList){
					if("1".equals(mData.iwifiwhitecontrol)){
						result.setActionType(PolicyActionType.DISABLE_USE);
					}else if(result.getActionType() != PolicyActionType.DISABLE_USE){
						result.setActionType(PolicyActionType.TIP);
					}
					result.setErrorLogType(PolicyLogType.WIFI_CHECK);
					result.setCheckType(PolicyCheckType.WIFI_CHECK);
					result.setSign(PolicyConstance.WIFI_LIST_CHECK);
					result.setResult(false);
				}
			}
			DebugLogger.log(Log.VERBOSE, TAG, "检查结果："+result.toString());
			if(!result.isResult()){
				if(result.getActionType() == PolicyActionType.DISABLE_USE){
					// Clearing first makes this result the only entry before the queue is stopped
					// and the handler is notified.
					mList.clear();
					mList.add(result);
					mQueue.stop();
					myHandler.sendEmptyMessage(PolicyConstance.WIFI_LIST_CHECK);
				}else{
					mList.add(result);
					ret = true;
				}
			}
		}
		return ret;
	}

}
