/*
 * Android started service that owns the MDM connection, keeping its state in static fields shared
 * by the static helpers and the service instance. A caller starts it through
 * startMDMConnectionService, which stores the callback and only proceeds when a username is
 * present. Each onStartCommand marks the state CONNECTING, wraps the callback, replaces the socket
 * manager with a fresh one and schedules the connect task. onDestroy resets every static to its
 * initial value.
 */
package com.lanretia.mdm.service;

import android.annotation.TargetApi;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Log;

import com.lanretia.log.DebugLogger;
import com.lanretia.mdm.MDMConnectState;
import com.lanretia.mdm.MDMConnectStateUtil;
import com.lanretia.mdm.callback.IMDMStateCallback;
import com.lanretia.mdm.callback.impl.MDMStateAdaptCallback;
import com.lanretia.mdm.net.IMDMSocketManager;
import com.lanretia.mdm.net.impl.MDMSocketManager;
import com.lanretia.sandbox.EMMInternalUtil;

/**
 * mdm服务
 * 
 * @Description mdm服务
 * 
 */
public class MDMConnectionService extends Service {

	private static IMDMSocketManager manager;
	private static IMDMStateCallback sMDMStateCallback;
	/**
	 * True while no connection has been started; while it is false, starts without forceStart are
	 * ignored.
	 */
	private static boolean sShouldConnect = true;
	private static final String TAG = "MDMConnectionService";

	public static void startMDMConnectionService(final Context context,
			IMDMStateCallback mdmStateCallback, boolean forceStart) {
		// Example: after onStartCommand has run, sShouldConnect is false, so a call with
		// forceStart false returns here and keeps the callback stored earlier.
		if (!forceStart && !sShouldConnect) {
			Log.w(TAG, "MDM服务已经启动,forceStart：" + forceStart + ",sShouldConnect: "
					+ sShouldConnect);
			return;
		}
		sMDMStateCallback = mdmStateCallback;
		DebugLogger.log(Log.INFO, TAG, "startMDMConnectionService forceStart："
				+ forceStart + ",sShouldConnect: " + sShouldConnect);
		startMDMConnectionService(context);

	}

	/**
	 * 开启mdm服务
	 * 
	 * @param context
	 */
	public static void startMDMConnectionService(Context context) {
		if (TextUtils.isEmpty(EMMInternalUtil.getUsername(context))) {
			DebugLogger.log(Log.INFO, TAG, "用户名为空,启动MDMService失败");
			return;
		}
		Intent mdmConnectionIntent = new Intent(context,
				MDMConnectionService.class);
		context.startService(mdmConnectionIntent);

	}

	/**
	 * 关闭服务
	 * 
	 * @param context
	 */
	public static void stopMDMConnectionService(Context context) {
		sShouldConnect = true;
		Intent mdmConnectionIntent = new Intent(context,
				MDMConnectionService.class);
		context.stopService(mdmConnectionIntent);
	}

	@Override
	public IBinder onBind(Intent intent) {
		// Only started, never bound.
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		DebugLogger.log(Log.INFO, TAG, "onCreate");
	}

	@TargetApi(Build.VERSION_CODES.ECLAIR)
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// 设置mdm为连接中
		MDMConnectStateUtil.state = MDMConnectState.CONNECTING;
		sMDMStateCallback = new MDMStateAdaptCallback(
				MDMConnectionService.this, sMDMStateCallback);
		// close() on the current instance cancels its tasks and clears the singleton, so the next
		// sharedMDMSocketService() yields a new manager and pool.
		MDMSocketManager.sharedMDMSocketService().close();
		manager = MDMSocketManager.sharedMDMSocketService();
		manager.connectToMDMServer(MDMConnectionService.this,
				MDMConnectionService.sMDMStateCallback);
		sShouldConnect = false;
		DebugLogger.log(Log.INFO, TAG, "onStartCommand");
		// START_STICKY asks the system to recreate the service after it is killed; the intent is
		// not read here.
		return START_STICKY;
	}

	@Override
	public void onDestroy() {
		close();
		super.onDestroy();
	}

	/**
	 * 服务启动成功后在调用
	 * 
	 * @param context
	 */
	public static void uploadDevice(Context context) {
		// manager is non-null only between onStartCommand and close(), so a call outside that
		// window does nothing.
		if (manager != null) {
			manager.uploadDeviceInfo(context,
					MDMConnectionService.sMDMStateCallback);
		}
	}

	private static void close() {
		if (manager != null) {
			manager.close();
		}
		MDMConnectStateUtil.state = MDMConnectState.CONNECTING;
		manager = null;
		sMDMStateCallback = null;
		sShouldConnect = true;
		DebugLogger.log(Log.INFO, "MDMConnectionService onDestroy", "关闭mdm服务");
	}

}
