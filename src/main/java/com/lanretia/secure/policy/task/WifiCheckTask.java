/*
 * Checks the connected Wi-Fi network against the policy's list, matching on SSID plus security
 * type. Entries with iType "2" allow a network and entries with "1" forbid it. A forbidden match
 * fails at once with DISABLE_USE or TIP, depending on iwifiblackcontrol. Failing to match an
 * allowed entry fails with the action chosen by iwifiwhitecontrol.
 */
package com.lanretia.secure.policy.task;

import android.content.Context;
import android.net.wifi.WifiConfiguration;

import com.lanretia.secure.policy.EMMPolicyTaskManager;
import com.lanretia.secure.policy.entity.PolicyActionType;
import com.lanretia.secure.policy.entity.PolicyCheckResult;
import com.lanretia.secure.policy.entity.PolicyCheckType;
import com.lanretia.secure.policy.entity.PolicyLogType;
import com.lanretia.secure.policy.entity.SecpolicyBean;
import com.lanretia.secure.policy.nac.EMMWifiManager;
import com.lanretia.secure.policy.util.EMMPolicyDataUtil;

import java.util.List;

public class WifiCheckTask extends EMMPolicyTask {

	private List<SecpolicyBean.SecpolicylistEntity.MobileWifiEntity> mWifiList;

	public WifiCheckTask(Context context, EMMPolicyTaskManager taskManager,
			SecpolicyBean.SecpolicylistEntity.MobilesecuritycheckitemEntity data) {
		super(context, taskManager, data);
	}

	/**
	 * 设置wifi信息
	 * 
	 */
	public void setWifiList(List<SecpolicyBean.SecpolicylistEntity.MobileWifiEntity> wifiList) {
		// A null or empty list is ignored, keeping any list set earlier; if none was ever set,
		// check passes.
		if (wifiList != null && !wifiList.isEmpty()) {
			this.mWifiList = wifiList;
		}
	}

	@Override
	public PolicyCheckResult check() {
		PolicyCheckResult result = new PolicyCheckResult();
		result.setResult(true);
		if (mWifiList != null && !mWifiList.isEmpty()) {
			EMMPolicyDataUtil.savePolicyWifiList(mContext, mWifiList);			
			EMMWifiManager emmWifiManager = EMMWifiManager.getInstance(mContext);
			emmWifiManager.startScan();
			// Double quotes are stripped so the SSID compares equal to the plain strSSID values.
			String curssid = emmWifiManager.getCurrentSSID() .replaceAll("\"","");
			WifiConfiguration wifiConfig = emmWifiManager.isExsits(curssid);
			// A current network with no matching saved configuration is not checked and passes.
			if (wifiConfig != null) {
				int curWifiType = emmWifiManager.getSecurity(wifiConfig);
				boolean isNotInWhiteList = false;
				for (SecpolicyBean.SecpolicylistEntity.MobileWifiEntity wifiEntity : mWifiList) {
					// Entries are read in order, and a matching "2" entry clears the flag and ends
					// the loop, so blacklist entries after it are not examined. For example,
					// [2:Office, 1:Guest] while on Guest sets the flag at Office, then fails at
					// Guest.
					boolean isSameSSID = wifiEntity.strSSID.equals(curssid);
					boolean isSameSafe = Integer.parseInt(wifiEntity.iSafe) == curWifiType;
					if("2".equals(wifiEntity.iType)){
						if (isSameSSID && isSameSafe) {
							isNotInWhiteList = false;
							break;
						}
						isNotInWhiteList = true;
					}else if("1".equals(wifiEntity.iType)){
						if (isSameSSID && isSameSafe) {
							if("1".equals(mData.iwifiblackcontrol)){
								result.setActionType(PolicyActionType.DISABLE_USE);
							}else{
								result.setActionType(PolicyActionType.TIP);
							}
							result.setErrorLogType(PolicyLogType.WIFI_CHECK);
							result.setCheckType(PolicyCheckType.WIFI_CHECK);
							result.setResult(false);
							return result;
						}
					}
				}
				if(isNotInWhiteList){
					if("1".equals(mData.iwifiwhitecontrol)){
						result.setActionType(PolicyActionType.DISABLE_USE);
					}else{
						result.setActionType(PolicyActionType.TIP);
					}
					result.setErrorLogType(PolicyLogType.WIFI_CHECK);
					result.setCheckType(PolicyCheckType.WIFI_CHECK);
					result.setResult(false);
				}
			}
		}
		return result;
	}

}
