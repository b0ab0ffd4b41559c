/*
 * Checks installed and running apps against the access-check policy's app rules and reports each
 * breach, and a final verdict, to an OnCheckPolicyListener. start() snapshots running processes,
 * triggers a Wi-Fi scan and inner-network check, loads the policy and hands its rule list to
 * checkAppStatus(). checkAppStatus() clears the shared PolicyAppCheckResult, walks the rules by
 * type, records violations there and calls showToView for each one. The run ends with onCompleted
 * carrying 0 for pass or 1 for fail, plus any pending-rule alarm messages.
 */
package com.lanretia.secure.policy.nac;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.Log;

import com.lanretia.base.ui.util.TimeUtil;
import com.lanretia.secure.policy.entity.EMMSystemType;
import com.lanretia.secure.policy.entity.PolicyType;
import com.lanretia.secure.policy.entity.SecpolicyBean;
import com.lanretia.secure.policy.util.EMMPolicyDataUtil;

import java.util.ArrayList;
import java.util.List;

public class AccessCheckManager {

	private Context context;
	OnCheckPolicyListener callback;
	public static String POLICYTYPE_ACCESSCHECK = "910";
	List<SecpolicyBean.MobileaccessappcontrolEntity> mobileaccessappcontrolList;
	/**
	 * isPass is reset to true at each check and cleared by any breach. isCheck is true only while
	 * the rule loop runs.
	 */
	boolean isPass = true;
	boolean isCheck= false;

	public boolean isCheck() {
		return isCheck;
	}

	public void setCheck(boolean check) {
		isCheck = check;
	}

	/**
	 * Static, so all instances share the last snapshot. Only start() refreshes it, so a direct
	 * call to checkAppStatus() works on whatever start() last saw.
	 */
	static List<ProgressUtil.Process> runningProcesses = null; //正在运行的进程

	public AccessCheckManager(Context context,OnCheckPolicyListener callback) {
		this.context = context;
		this.callback = callback;
	}

	public void start() {
		// 正在运行的应用
		runningProcesses = ProgressUtil.getRunningApps();
		
		EMMWifiManager manager = EMMWifiManager.getInstance(context);
		manager.startScan();
		manager.isConnectInnerWifi();
		SecpolicyBean.SecpolicylistEntity accessPolicy = EMMPolicyDataUtil.getPolicy(context, PolicyType.ACCESS_CHECK.getValue());
		if (accessPolicy != null && accessPolicy.mobileaccessappcontrol!=null) {
			mobileaccessappcontrolList = accessPolicy.mobileaccessappcontrol;
			checkAppStatus();
		}else{
			// No policy, or no app rules, counts as a pass and is reported with a null alarm list
			// rather than an empty one.
			callback.onCompleted(context,0,null);
		}

	}

	public void checkAppStatus() {
		// Returns without calling back when start() has not supplied rules.
		if(mobileaccessappcontrolList == null){
			return;
		}
		isPass = true;
        isCheck = true;
		List<String> alarmTipList = new ArrayList<>();
		List<CheckAppEntity> installedAppList = getInstalledPackages(context);
		clearLastResult();
		for (SecpolicyBean.MobileaccessappcontrolEntity policyApp : mobileaccessappcontrolList) {

			try {
				// Rules for other device types are skipped. A device type that is not a number
				// throws, is caught, and the rule is then checked as if it applied.
				if (Integer.valueOf(policyApp.idevicetype) != EMMSystemType.ANDROID_PHONE.getValue())
					continue;
			} catch (Exception e) {
				e.printStackTrace();
			}

			String strpackagename = policyApp.strpackagename;
			String strappname = policyApp.strappname;

			// A rule with status "2" whose effect time is still ahead is not enforced yet; only
			// its alarm message is collected for onCompleted. For example, an effect time one day
			// from now makes curTime smaller than delayTime, so the rule is skipped.
			if ("2".equals(policyApp.istatus) && !TextUtils.isEmpty(policyApp.dteffecttime)) {
				long delayTime = TimeUtil.getYearTime(policyApp.dteffecttime).getTime();
				long curTime = System.currentTimeMillis();
				if (curTime < delayTime) {
					alarmTipList.add(policyApp.stralarmpopmsg);
					continue;
				}
			}

			switch (policyApp.itype) {
			case AccessCheckPolicy.ITYPE_BAN_INSTALL:
				for (CheckAppEntity installedApp : installedAppList) {
					// Fuzzy mode tests whether the installed app's label contains strappname, and
					// the other mode tests whether the package name contains strpackagename. Both
					// are substring tests, not equality; for example, strappname "Chat" matches a
					// label "MyChat Pro".
					if (AccessCheckPolicy.FUZZY_MATCH.equals(policyApp.imatchmodel)) {
						if (installedApp.getAppName().contains(strappname)) {
							// Writes the matched package into the policy entry itself, so the
							// recorded entry names the actual app. The loop stops at the first
							// match, so each rule reports at most one breach.
							policyApp.strpackagename = installedApp.getPackageName();
							PolicyAppCheckResult.getInstance().addForbiddenInstanlled(policyApp);
							isPass = false;
							callback.showToView(policyApp);
							break;
						}
					} else {
						if (installedApp.getPackageName().contains(strpackagename)) {
							PolicyAppCheckResult.getInstance().addForbiddenInstanlled(policyApp);
							isPass = false;
							callback.showToView(policyApp);
							break;
						}
					}
				}
				break;

			// Unlike the install rules, every matching process is reported, with no break. Both
			// modes here use equality: the label against strappname in fuzzy mode, the package
			// name against strpackagename otherwise.
			case AccessCheckPolicy.ITYPE_BAN_RUN:
				if (runningProcesses != null) {
					for (ProgressUtil.Process info : runningProcesses) {
						//info.getPackageName() 正在运行的应用程序包名 
						String name = info.getPackageName();
						String appName = null;
						try {
							// If the package can't be found, appName stays null and the process
							// can only match in the non-fuzzy mode.
							PackageInfo packageInfo = info.getPackageInfo(context, PackageManager.GET_UNINSTALLED_PACKAGES);
							appName = packageInfo.applicationInfo.loadLabel(context.getPackageManager()).toString();
						} catch (PackageManager.NameNotFoundException e) {
							e.printStackTrace();
						}

						Log.e("当前应用",strpackagename);
						Log.e("正在运行运用",name);

						if (AccessCheckPolicy.FUZZY_MATCH.equals(policyApp.imatchmodel)) {
							if (appName != null && appName.equals(strappname)) {
								policyApp.strpackagename = info.getPackageName();
								isPass = false;
								Log.e("发现禁止运行运用",name+"--------------------");
								PolicyAppCheckResult.getInstance().addForbiddentRunning(policyApp);
								callback.showToView(policyApp);
							}
						} else {
							if (name != null && name.equals(strpackagename)) {
								isPass = false;
								Log.e("发现禁止运行运用",name+"--------------------");
								PolicyAppCheckResult.getInstance().addForbiddentRunning(policyApp);
								callback.showToView(policyApp);
							}
						}
					}
				}
				break;

			case AccessCheckPolicy.ITYPE_MUST_RUN:
				boolean isRunning = false; // 是否运行
				boolean isInstallForRun = false;// 用于 运行的时候 是否安装应用
				String packageName = null;
				for (CheckAppEntity installedApp : installedAppList) {
					if (AccessCheckPolicy.FUZZY_MATCH.equals(policyApp.imatchmodel)) {
						if (installedApp.getAppName().contains(strappname)) {
							isInstallForRun = true;
							packageName = installedApp.getPackageName();
							break;
						}
					} else {
						if (installedApp.getPackageName().contains(strpackagename)) {
							isInstallForRun = true;
							packageName = installedApp.getPackageName();
							break;
						}
					}
				}

				// A must-run app that is not installed is also recorded as must-install with its
				// repair entries. It is then still checked below as not running.
				if (!isInstallForRun) {
					if(!TextUtils.isEmpty(packageName)){
						policyApp.strpackagename = packageName;
					}
					PolicyAppCheckResult.getInstance().addMustInstanlled(policyApp);
					List<SecpolicyBean.MobileAccessRepairEntity> mobileAccessRepairEntities = policyApp.mobileaccessrepair;
					// In fuzzy mode with repair entries present, the repair data is keyed by the
					// first repair entry's package name instead of the rule's.
					if(AccessCheckPolicy.FUZZY_MATCH.equals(policyApp.imatchmodel) && mobileAccessRepairEntities != null && !mobileAccessRepairEntities.isEmpty()){
						strpackagename = mobileAccessRepairEntities.get(0).strpackagename;
					}
					PolicyAppCheckResult.getInstance().savaDownloadRepair(strpackagename,mobileAccessRepairEntities);
				}
				if (runningProcesses != null) {

					for (ProgressUtil.Process info : runningProcesses) {
						String appName = null;
						try {
							PackageInfo packageInfo = info.getPackageInfo(context, PackageManager.GET_UNINSTALLED_PACKAGES);
							appName = packageInfo.applicationInfo.loadLabel(context.getPackageManager()).toString();
						} catch (PackageManager.NameNotFoundException e) {
							e.printStackTrace();
						}

						if (AccessCheckPolicy.FUZZY_MATCH.equals(policyApp.imatchmodel)) {
							if (appName != null && appName.equals(strappname)) {
								Log.e("发现必须运行应用",strpackagename);
								policyApp.strpackagename = info.getPackageName();
								isRunning = true;
								break;
							}
						} else {
							if (info.getPackageName().equals(strpackagename)) {
								Log.e("发现必须运行应用",strpackagename);
								isRunning = true;
								break;
							}
						}
					}
				}
				// Not finding the app among running processes fails the check whether or not it is
				// installed.
				if (!isRunning) {
					isPass = false;
					PolicyAppCheckResult.getInstance().addMustRunning(context,policyApp);
					callback.showToView(policyApp);
				}
				break;
			// Both types pass when any installed app matches. The loop keeps scanning after a hit,
			// but the result is the same.
			case AccessCheckPolicy.ITYPE_MUST_INSTALL:
			case AccessCheckPolicy.ITYPE_INSTALL_VIRUS:
				boolean isInstall = false;
				for (CheckAppEntity installedApp : installedAppList) {
					if (AccessCheckPolicy.FUZZY_MATCH.equals(policyApp.imatchmodel)) {
						if (installedApp.getAppName().contains(strappname)) {
							isInstall = true;
						}
					} else {
						if (installedApp.getPackageName().contains(strpackagename)) {
							isInstall = true;
						}
					}
				}

				if (!isInstall) {
					PolicyAppCheckResult.getInstance().addMustInstanlled(policyApp);
					List<SecpolicyBean.MobileAccessRepairEntity> mobileAccessRepairEntities = policyApp.mobileaccessrepair;
					PolicyAppCheckResult.getInstance().savaDownloadRepair(strpackagename,mobileAccessRepairEntities);
					callback.showToView(policyApp);
					isPass = false;
				}
				break;
			default:
				break;
			}
		}
        // The result codes 0 and 1 equal AccessCheckPolicy.CHECK_OK and CHECK_NO, and alarm
        // messages are passed in both cases.
        isCheck = false;
		if (isPass) {
			callback.onCompleted(context,0,alarmTipList);
		} else {
			callback.onCompleted(context,1,alarmTipList);
		}
	}

	/**
	 * 清空上次的结果
	 */
	private void clearLastResult() {
		PolicyAppCheckResult.getInstance().clear();
	}

	/**
	 * 获取已安装的app列表
	 */
	public static List<CheckAppEntity> getInstalledPackages(Context context) {
		PackageManager manager = context.getPackageManager();
		List<PackageInfo> infos = manager.getInstalledPackages(PackageManager.GET_UNINSTALLED_PACKAGES);
		List<CheckAppEntity> packageList = new ArrayList<CheckAppEntity>();

		for (PackageInfo info : infos) {
			CheckAppEntity entity = new CheckAppEntity();
			entity.setAppName(info.applicationInfo.loadLabel(manager).toString());
			entity.setPackageName(info.packageName);
			packageList.add(entity);
		}
		return packageList;
	}

}
