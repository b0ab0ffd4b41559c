/*
 * Checks device state for device-admin and usage-access features. It tests whether device
 * management is active and, if init settings require it, prompts the user to activate it. It also
 * reports whether the system offers a usage-access settings screen and returns usage data, and
 * whether a given activity tops the running task.
 */
package com.lanretia.base.ui.util;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningTaskInfo;
import android.app.usage.UsageStats;
import android.app.usage.UsageStatsManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Build;
import android.provider.Settings;

import com.lanretia.base.ui.R;
import com.lanretia.base.util.EMMInitSettingUtil;
import com.lanretia.mdm.MDMUtils;

import java.util.List;

public class DeviceManagerUtil {

	/**
	 * Returns true when the check is switched off or admin is already active. Otherwise it shows a
	 * global dialog (isGlobal true) whose button dismisses it and starts activation, then returns
	 * false at once without waiting for the user.
	 */
	public static boolean checkDeviceManagerActivate(final Context context) {
		boolean result = true;
		if (EMMInitSettingUtil.getInstance().getInitSettings().isOpenDeviceManagerCheck() && !MDMUtils.isDeviceManagerActivated(context)) {
			String message = context.getString(R.string.active_device_admin_tip);
			String positiveButton = context.getString(R.string.to_activate);
			EMMDialog.showDialog(context, message, positiveButton, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
                    MDMUtils.activateDeviceManager(context);
				}
			}, true);
			result = false;
		}
		return result;
	}
	
	/**
	 * Returns true when no usage-access settings screen resolves, or below Lollipop. Otherwise it
	 * returns true only if stats from epoch 0 to now are non-empty; the platform returns an empty
	 * list while the app lacks usage access.
	 */
	public static boolean isNoSwitch(Context context) {
		boolean isNoSwitch = true;
		if (!isHasOption(context)) {
			return isNoSwitch;
		}
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
			long ts = System.currentTimeMillis();
			UsageStatsManager usageStatsManager = (UsageStatsManager) context.getApplicationContext().getSystemService(Context.USAGE_STATS_SERVICE);
			List<UsageStats> queryUsageStats = usageStatsManager.queryUsageStats(UsageStatsManager.INTERVAL_BEST, 0, ts);
			isNoSwitch = queryUsageStats != null && !queryUsageStats.isEmpty();
		}
		return isNoSwitch;
	}

	public static RunningTaskInfo getTopTask(Context context) {
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		// Asks for just the top task; yields null when the list is null or empty.
		List<RunningTaskInfo> tasks = am.getRunningTasks(1);
		if (tasks != null && !tasks.isEmpty()) {
			return tasks.get(0);
		}
		return null;
	}

	public static boolean isHasOption(Context context) {
		boolean isHas = false;
		PackageManager manager = context.getApplicationContext().getPackageManager();
		Intent intent = new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS);
		List<ResolveInfo> list = manager.queryIntentActivities(intent,
				PackageManager.MATCH_DEFAULT_ONLY);
		if (list != null && !list.isEmpty()) {
			isHas = true;
		}
		return isHas;
	}

	/**
	 * 判断栈顶的Activity是否为指定的Activity
	 *
	 * @param packagename
	 * @param activityname
	 * @return 返回true代表栈顶的activity是需要检查的
	 */
	public static boolean isTopActivity(Context context, String packagename, String activityname) {
		RunningTaskInfo task = getTopTask(context);
		// False when there is no top task; both the package and the class name must match exactly.
		if (task != null) {
			ComponentName cn = task.topActivity;
			if (cn.getPackageName().equals(packagename)
					&& cn.getClassName().equals(activityname)) {
				return true;
			}
		}
		return false;
	}
}
