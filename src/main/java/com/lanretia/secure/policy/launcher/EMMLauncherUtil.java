/*
 * Turns the launcher and the device-lock launcher on or off. Each method reads the stored flag,
 * saves the new one, and starts the launcher through PackageUtil only on an off-to-on change. A
 * switch-off is announced with a broadcast that carries the requested state as a boolean extra,
 * and receivers must match on the action strings below.
 */
package com.lanretia.secure.policy.launcher;

import android.content.Context;
import android.content.Intent;

import com.lanretia.base.util.PackageUtil;
import com.lanretia.log.DebugLogger;
import com.lanretia.log.EMMLogLevel;
import com.lanretia.secure.policy.util.EMMPolicyDataUtil;

public class EMMLauncherUtil {

	public static final String EMM_CLOSE_LAUNCHER = "com.velnevik.seldarex.emm.EMM_CLOSE_LAUNCHER";
	public static final String EMM_CLOSE_LAUNCHER_KEY = "close_launcher";
	
	public static final String EMM_CLOSE_DEVICE_LOCK_LAUNCHER = "com.velnevik.seldarex.emm.EMM_CLOSE_DEVICE_LOCK_LAUNCHER";
	public static final String EMM_CLOSE_DEVICE_LOCK_LAUNCHER_KEY = "close_device_lock_launcher";
	
	/**
	 * 开启或者关闭双桌面
	 */
	public static void onOpenOrCloseLauncher(Context context, boolean isopen) {

		// 是否已经开启双桌面
		boolean isOpened = EMMPolicyDataUtil.isOpenLauncher(context);
		DebugLogger.log(EMMLogLevel.INFO,"EMMLauncherUtil","是否已经开启双桌面:"+isOpened+",是否再次开启:"+isopen);
		// When the launcher is already on and is asked on again, the close action is still
		// broadcast, with the extra set to true. No start follows, because the later branch needs
		// the old flag to be false.
		if(isOpened && isopen) {//本来已开启
			Intent mIntent = new Intent();
			mIntent.setAction(EMM_CLOSE_LAUNCHER);
			mIntent.putExtra(EMM_CLOSE_LAUNCHER_KEY, isopen);
			context.sendBroadcast(mIntent);
		}
		
		// The new flag is saved before either branch runs, whatever the old value was.
		EMMPolicyDataUtil.setOpenLauncher(context, isopen);
		if(!isOpened && isopen) {
			//开启
			PackageUtil.onStartLauncher(context);
		} else if(!isopen){
			//关闭
			Intent mIntent = new Intent();
			mIntent.setAction(EMM_CLOSE_LAUNCHER);
			mIntent.putExtra(EMM_CLOSE_LAUNCHER_KEY, isopen);
			context.sendBroadcast(mIntent);
		}
	}
	
	/**
	 * 开启或者关闭设备锁启动界面
	 */
	public static void onOpenOrCloseDeviceLockLauncher(Context context, boolean isopen) {

		// 是否已经开启启动界面
		boolean isOpened = EMMPolicyDataUtil.isOpenDeviceLockLauncher(context);
		// Saved before branching. On a switch-off the stored device-lock password is also set to
		// null before the close broadcast is sent.
		EMMPolicyDataUtil.setDeviceLockLauncher(context, isopen);
		if(!isOpened && isopen) {//本来未开启
			PackageUtil.onStartLauncher(context);
		} else if(!isopen){ 
			//清空设备锁的密码(将上次的设备锁密码置为空)
			EMMPolicyDataUtil.setDeviceLockPassword(context, null);
			
			//广播发送取消消息
			Intent mIntent = new Intent();
			mIntent.setAction(EMM_CLOSE_DEVICE_LOCK_LAUNCHER);
			mIntent.putExtra(EMM_CLOSE_DEVICE_LOCK_LAUNCHER_KEY, isopen);
			context.sendBroadcast(mIntent);
		}
	}
	
}
