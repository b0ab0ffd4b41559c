/*
 * Runs the security-scan policy check: saved timestamps decide whether to refresh the virus
 * repository, rescan installed apps, or re-verify apps flagged earlier. The check fails with
 * LOGOUT when a flagged app is still installed. The handler registered in the constructor receives
 * repository-update and scan results. It stores each flagged app as an MD5 of its first signing
 * certificate through VirusDataUtil. virusCheck later hashes installed packages the same way to
 * compare them, so the two hashing sites must stay identical.
 */
package com.lanretia.secure.policy.task;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import com.lanretia.log.DebugLogger;
import com.lanretia.sandbox.util.MD5FileUtil;
import com.lanretia.secure.policy.EMMPolicyTaskManager;
import com.lanretia.secure.policy.entity.PolicyActionType;
import com.lanretia.secure.policy.entity.PolicyCheckResult;
import com.lanretia.secure.policy.entity.PolicyCheckType;
import com.lanretia.secure.policy.entity.PolicyLogType;
import com.lanretia.secure.policy.entity.SecpolicyBean;
import com.lanretia.secure.policy.scan.VirusHandler;
import com.lanretia.secure.policy.scan.VirusManageControlUtil;
import com.lanretia.secure.policy.util.VirusDataUtil;

import java.util.ArrayList;
import java.util.List;

public class VirusCheckTask extends EMMPolicyTask {
	
	public VirusCheckTask(Context context, EMMPolicyTaskManager taskManager,
			SecpolicyBean.SecpolicylistEntity.MobilesecuritycheckitemEntity data) {
		super(context, taskManager, data);
		
		// Only the repository-update and scan-finished callbacks act; every other scanner event is
		// ignored.
		VirusManageControlUtil.initVirusManage(context, new VirusHandler() {
			
			@Override
			public void timeoutHandler(Context context) {
				
			}
			
			@Override
			public void stopScanHandler(List<PackageInfo> safePackages, List<PackageInfo> virusPackages,
					Context context) {
				
			}
			
			@Override
			public void scanningHandler(int max, int count, PackageInfo safePackage, PackageInfo virusPackage,
					Context context) {
				
			}
			
			@Override
			public void processVirusSoftwareHandler(List<PackageInfo> safePackages, List<PackageInfo> virusPackages,
					Context context) {
				
			}
			
			@Override
			public void pauseScanHandler(List<PackageInfo> safePackages, List<PackageInfo> virusPackages,
					Context context) {
				
			}
			
			@Override
			public void networkInterruptionHandler(Context context) {
				
			}
			
			@Override
			public void continueScanHandler(Context context) {
				
			}
			
			@Override
			public void beforeScanHandler(List<PackageInfo> allPackages, Context context) {
				
			}
			
			@Override
			public void afterUpdateRepositoryHandler(Context context, List<PackageInfo> virusPackages) {
				DebugLogger.log(Log.INFO, VirusManageControlUtil.class.getSimpleName(), "更新病毒库完成！");
				saveVirusList(virusPackages);
			}
			
			@Override
			public void afterScanHandler(List<PackageInfo> safePackages, List<PackageInfo> virusPackages,
					Context context) {
				saveVirusList(virusPackages);
				if(taskManager.getCallback() != null && virusPackages != null && !virusPackages.isEmpty()){
	                // A finished scan requests LOGOUT only when viruses were found and a callback
	                // is set.
	                taskManager.getCallback().action(PolicyCheckType.SECURITY_SCAN, PolicyActionType.LOGOUT, null);
	            }
			}
			
		});
		
	}

	/**
	 * Nothing is written for a null or empty list, so a clean result leaves earlier saved codes in
	 * place; pruning happens in virusCheck. Each code is the MD5 of the package's first signature,
	 * so the PackageInfo must carry signatures.
	 */
	private void saveVirusList(List<PackageInfo> virusPackages) {
		if (virusPackages != null && !virusPackages.isEmpty()) {
			List<String> virusCodes = new ArrayList<String>();
			StringBuilder sbd = new StringBuilder();
			for(PackageInfo packageInfo : virusPackages){
				sbd.append(packageInfo.applicationInfo.loadLabel(mContext.getPackageManager()).toString());
				sbd.append(",");
				virusCodes.add(MD5FileUtil.getMD5String(
						packageInfo.signatures[0].toCharsString()));
			}
			VirusDataUtil.saveVirusCodeList(mContext,virusCodes);
		}
	}

	@Override
	public PolicyCheckResult check() {
		// Only a failed check sets the action, log and check types; a pass leaves them at their
		// defaults.
		PolicyCheckResult result = new PolicyCheckResult();
		boolean isSuccess = virusCheck();
		result.setResult(isSuccess);
		if (!isSuccess) {
			result.setActionType(PolicyActionType.LOGOUT);
			result.setErrorLogType(PolicyLogType.SCAN_APP);
			result.setCheckType(PolicyCheckType.SECURITY_SCAN);
		}
		return result;
	}

	/**
	 * Three branches are tried in order: a repository update when the month limit has passed, a
	 * rescan when the day limit has passed, and otherwise a re-check of stored codes. The first
	 * two report a pass here and leave findings to the constructor's handler.
	 */
	private Boolean virusCheck() {
		DebugLogger.log(Log.INFO, VirusCheckTask.class.getSimpleName(), "安全扫描检查项!");
		Boolean retBool;
		if (VirusDataUtil.isPassLimitMonth(mContext)) {
			// Both timestamps are reset here, so a repository update also restarts the day branch.
			VirusDataUtil.saveScanDayTime(mContext, System.currentTimeMillis());
			VirusDataUtil.saveScanMonthTime(mContext, System.currentTimeMillis());
			DebugLogger.log(Log.INFO, VirusCheckTask.class.getSimpleName(),
					"超过一个月未更新病毒库,更新病毒库");
			VirusManageControlUtil.updateVirusRepository();
			retBool = true;
		} else if (VirusDataUtil.isPassLimitDay(mContext)) {
			VirusDataUtil.saveScanDayTime(mContext, System.currentTimeMillis());
			DebugLogger.log(Log.INFO, VirusCheckTask.class.getSimpleName(),
					"超过一天未更新病毒库");
			VirusManageControlUtil.scanInstalledSoftware();
			retBool = true;
		} else {
			// Keeps only stored codes that still match some installed package. For example, stored
			// [A, B] with only B installed saves [B] and fails. If none remain, the empty list is
			// saved and the check passes.
			List<String> virusCodes = VirusDataUtil.getVirusCodeList(mContext);
			List<String> newVirusCodes = new ArrayList<String>();
			if (virusCodes != null && !virusCodes.isEmpty()) {
				// GET_SIGNATURES is needed so that signatures[0] is filled for the same hash that
				// saveVirusList used.
				List<PackageInfo> installedSoftware = mContext.getPackageManager().getInstalledPackages(
						PackageManager.GET_SIGNATURES);
				for (String virusCode : virusCodes) {
					for (PackageInfo packageInfo : installedSoftware) {
						String strFeatureCode = MD5FileUtil.getMD5String(
								packageInfo.signatures[0].toCharsString());
						if (virusCode.equals(strFeatureCode)) {
							newVirusCodes.add(virusCode);
							break;
						}
					}
				}
				VirusDataUtil.saveVirusCodeList(mContext, newVirusCodes);
				retBool = (newVirusCodes.isEmpty());
			} else {
				retBool = true;
			}
		}
		return retBool;
	}
}
