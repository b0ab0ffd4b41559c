/*
 * Starts gateway initialization for the current user and device. Each public method reads the
 * server address and port from configuration and the user name, token and device id from
 * EMMInternalUtil, then fills an InitParam. If the user name, token or device id is empty, it
 * reports PARAMETER_ERROR through callback.onError on the calling thread and returns null.
 * Otherwise it builds an InitGatewayTask with the callback and starts it, on newer platforms
 * through one shared thread pool. The overloads differ in where appid, appcode and tokenid come
 * from, and the socket variants set authtype to "1".
 */
package com.lanretia.gateway;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.lanretia.config.constant.ErrorCode;
import com.lanretia.config.util.ConfigInfoUtils;
import com.lanretia.gateway.callback.InitGatewayCallback;
import com.lanretia.gateway.entity.InitParam;
import com.lanretia.gateway.task.InitGatewayTask;
import com.lanretia.log.DebugLogger;
import com.lanretia.log.EMMLogLevel;
import com.lanretia.sandbox.EMMInternalUtil;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Gateway 入口
 *
 */
public class EMMGatewayUtil {

	/**
	 * Seconds that threads beyond the five core threads may stay idle before the pool ends them;
	 * the unit is set by TimeUnit.SECONDS below.
	 */
	private static final int KEEP_ALIVE = 1;

	/**
	 * Under ThreadPoolExecutor's rules, new tasks start threads until five run, then fill the
	 * queue, and only add threads, up to twenty, once the queue is full.
	 */
	private static final int CORE_POOL_SIZE = 5;
	private static final int MAXIMUM_POOL_SIZE = 20;
	/**
	 * Holds at most ten waiting tasks, so 20 running plus 10 queued tasks fit. One more is
	 * rejected by the pool's default policy with RejectedExecutionException.
	 */
	private static final BlockingQueue<Runnable> sWorkQueue = new LinkedBlockingQueue<Runnable>(10);

	/**
	 * Static and shared by every initGateway and initGatewayForSocket call in the process, so
	 * concurrent initializations run in parallel up to these limits.
	 */
	private static final ThreadPoolExecutor threadPoolExecutorsExecutor = new ThreadPoolExecutor(
			CORE_POOL_SIZE, MAXIMUM_POOL_SIZE, KEEP_ALIVE, TimeUnit.SECONDS, sWorkQueue);

	/**
	 * 初始化网关.
	 *
	 * @param context  上下文
	 * @param callback 初始化网关回调
	 */
	public static InitGatewayTask initGateway(Context context, final InitGatewayCallback callback) {
		// In this overload both appid and appcode take the calling app's package name.
		String appid = context.getPackageName();
		// Server address and port are read from configuration but never checked; only the three
		// identity values below can stop the call.
		String ip = ConfigInfoUtils.getConfigValue(context, "serverip");
		String port = ConfigInfoUtils.getConfigValue(context, "gateway_server_port");
		String uname = EMMInternalUtil.getUsername(context);
		String tokenid = EMMInternalUtil.getToken(context);
		String devid = EMMInternalUtil.getDeviceID(context);
		// Any empty identity value ends the call here. The callback gets PARAMETER_ERROR
		// synchronously and no task is created, so a null return means the error was already
		// reported.
		if ((TextUtils.isEmpty(uname) || TextUtils.isEmpty(tokenid) || TextUtils.isEmpty(devid))) {
			DebugLogger.log(Log.INFO, EMMGatewayUtil.class.getSimpleName(), "initGateway 参数为空");
			callback.onError(ErrorCode.PARAMETER_ERROR, ErrorCode.getMsg(ErrorCode.PARAMETER_ERROR));
			return null;
		}
		Log.i("EMMGatewayUtil", "ip:" + ip + ",port:" + port);
		InitParam param = new InitParam();
		param.server = ip;
		// Integer.valueOf turns "8443" into 8443 but throws NumberFormatException for a missing or
		// non-numeric port, and in that case the callback is not called.
		param.port = Integer.valueOf(port);
		param.appid = appid;
		param.tokenid = tokenid;
		param.uname = uname;
		param.devid = devid;
		param.appcode = appid;
		InitGatewayTask task = new InitGatewayTask(context, param, callback);
		// From Honeycomb on, the task runs on the shared pool, so several initializations can
		// overlap; older platforms use execute instead. The single empty-string argument is the
		// task's only parameter.
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
			task.executeOnExecutor(threadPoolExecutorsExecutor, "");
		} else {
			task.execute("");
		}
		// Returned so the caller keeps a handle on the started task.
		return task;
	}

	/**
	 * Same flow as the first overload, except that appid and appcode both come from pkgname, so
	 * the caller chooses the package name used for both.
	 */
	public static InitGatewayTask initGateway(Context context, String pkgname, final InitGatewayCallback callback) {
		String appid = pkgname;
		String ip = ConfigInfoUtils.getConfigValue(context, "serverip");
		String port = ConfigInfoUtils.getConfigValue(context, "gateway_server_port");
		String uname = EMMInternalUtil.getUsername(context);
		String tokenid = EMMInternalUtil.getToken(context);
		String devid = EMMInternalUtil.getDeviceID(context);
		if ((TextUtils.isEmpty(uname) || TextUtils.isEmpty(tokenid) || TextUtils.isEmpty(devid))) {
			DebugLogger.log(Log.INFO, EMMGatewayUtil.class.getSimpleName(), "initGateway 参数为空");
			callback.onError(ErrorCode.PARAMETER_ERROR, ErrorCode.getMsg(ErrorCode.PARAMETER_ERROR));
			return null;
		}
		Log.i("EMMGatewayUtil", "ip:" + ip + ",port:" + port);
		InitParam param = new InitParam();
		param.server = ip;
		param.port = Integer.valueOf(port);
		param.appid = appid;
		param.tokenid = tokenid;
		param.uname = uname;
		param.devid = devid;
		param.appcode = pkgname;
		InitGatewayTask task = new InitGatewayTask(context, param, callback);
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
			task.executeOnExecutor(threadPoolExecutorsExecutor, "");
		} else {
			task.execute("");
		}
		return task;
	}

	/**
	 * Same as the pkgname overload, except that the stored token is joined with framework_session.
	 */
	public static InitGatewayTask initGateway(Context context, String pkgname,String framework_session, final InitGatewayCallback callback) {
		String appid = pkgname;
		String ip = ConfigInfoUtils.getConfigValue(context, "serverip");
		String port = ConfigInfoUtils.getConfigValue(context, "gateway_server_port");
		String uname = EMMInternalUtil.getUsername(context);
		// For token "abc" and session "s1" the tokenid becomes "abc@s1". Because the joined text
		// always contains "@", the emptiness check below can only fail on uname or devid.
		String tokenid = EMMInternalUtil.getToken(context)+"@"+framework_session;
		// Only the session part is logged; the token itself is masked as ***.
		DebugLogger.log(EMMLogLevel.DEBUG,"initGateway",">> tokenid : ***@"+framework_session);
		String devid = EMMInternalUtil.getDeviceID(context);
		if ((TextUtils.isEmpty(uname) || TextUtils.isEmpty(tokenid) || TextUtils.isEmpty(devid))) {
			DebugLogger.log(Log.INFO, EMMGatewayUtil.class.getSimpleName(), "initGateway 参数为空");
			callback.onError(ErrorCode.PARAMETER_ERROR, ErrorCode.getMsg(ErrorCode.PARAMETER_ERROR));
			return null;
		}
		Log.i("EMMGatewayUtil", "ip:" + ip + ",port:" + port);
		InitParam param = new InitParam();
		param.server = ip;
		param.port = Integer.valueOf(port);
		param.appid = appid;
		param.tokenid = tokenid;
		param.uname = uname;
		param.devid = devid;
		param.appcode = pkgname;
		InitGatewayTask task = new InitGatewayTask(context, param, callback);
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
			task.executeOnExecutor(threadPoolExecutorsExecutor, "");
		} else {
			task.execute("");
		}
		return task;
	}

	/**
	 * 用于支持socket长连接的初始化网关.
	 * 
	 * @param context
	 *            上下文
	 * @param authtype
	 *            填充 appid 的值
	 * @param callback
	 *            初始化网关回调
	 */
	public static InitGatewayTask initGatewayForSocket(Context context, String authtype,
			final InitGatewayCallback callback) {
		// Here appid carries authtype, while appcode falls back to the calling app's package name.
		// Unlike initGateway, this path does not log the address and port.
		String appid = authtype;// 使用authtype填充appid
		String ip = ConfigInfoUtils.getConfigValue(context, "serverip");
		String port = ConfigInfoUtils.getConfigValue(context, "gateway_server_port");
		String uname = EMMInternalUtil.getUsername(context);
		String tokenid = EMMInternalUtil.getToken(context);
		String devid = EMMInternalUtil.getDeviceID(context);
		if ((TextUtils.isEmpty(uname) || TextUtils.isEmpty(tokenid) || TextUtils.isEmpty(devid))) {
			DebugLogger.log(Log.INFO, EMMGatewayUtil.class.getSimpleName(), "initGateway 参数为空");
			callback.onError(ErrorCode.PARAMETER_ERROR, ErrorCode.getMsg(ErrorCode.PARAMETER_ERROR));
			return null;
		}
		InitParam param = new InitParam();
		param.server = ip;
		param.port = Integer.valueOf(port);
		param.appid = appid;
		param.tokenid = tokenid;
		param.uname = uname;
		param.devid = devid;
		// Overrides InitParam's default authtype of "0"; every socket variant sets "1".
		param.authtype = "1";
        param.appcode=context.getPackageName();
		InitGatewayTask task = new InitGatewayTask(context, param, callback);
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
			task.executeOnExecutor(threadPoolExecutorsExecutor, "");
		} else {
			task.execute("");
		}
		return task;
	}

	/**
	 * 用于支持socket长连接的初始化网关.
	 *
	 * @param context
	 *            上下文
	 * @param authtype
	 *            填充 appid 的值
	 * @param callback
	 *            初始化网关回调
	 */
	public static InitGatewayTask initGatewayForSocket(Context context,String appcode, String authtype,final InitGatewayCallback callback) {
		// Like the previous socket variant, except that the caller supplies appcode instead of the
		// package name being used.
		String appid = authtype;// 使用authtype填充appid
		String ip = ConfigInfoUtils.getConfigValue(context, "serverip");
		String port = ConfigInfoUtils.getConfigValue(context, "gateway_server_port");
		String uname = EMMInternalUtil.getUsername(context);
		String tokenid = EMMInternalUtil.getToken(context);
		String devid = EMMInternalUtil.getDeviceID(context);
		if ((TextUtils.isEmpty(uname) || TextUtils.isEmpty(tokenid) || TextUtils.isEmpty(devid))) {
			DebugLogger.log(Log.INFO, EMMGatewayUtil.class.getSimpleName(), "initGateway 参数为空");
			callback.onError(ErrorCode.PARAMETER_ERROR, ErrorCode.getMsg(ErrorCode.PARAMETER_ERROR));
			return null;
		}
		InitParam param = new InitParam();
		param.server = ip;
		param.port = Integer.valueOf(port);
		param.appid = appid;
		param.tokenid = tokenid;
		param.uname = uname;
		param.devid = devid;
		param.authtype = "1";
		param.appcode=appcode;
		InitGatewayTask task = new InitGatewayTask(context, param, callback);
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
			task.executeOnExecutor(threadPoolExecutorsExecutor, "");
		} else {
			task.execute("");
		}
		return task;
	}

	/**
	 * 用于支持socket长连接的初始化网关.
	 *
	 * @param context
	 *            上下文
	 * @param authtype
	 *            填充 appid 的值
	 * @param callback
	 *            初始化网关回调
	 */
	public static InitGatewayTask initGatewayForSocket(Context context,String appcode, String authtype,String tokenid,final InitGatewayCallback callback) {
		// This variant takes tokenid from the caller instead of EMMInternalUtil, and that tokenid
		// must still be non-empty to pass the check below.
		String appid = authtype;// 使用authtype填充appid
		String ip = ConfigInfoUtils.getConfigValue(context, "serverip");
		String port = ConfigInfoUtils.getConfigValue(context, "gateway_server_port");
		String uname = EMMInternalUtil.getUsername(context);
		String devid = EMMInternalUtil.getDeviceID(context);
		if ((TextUtils.isEmpty(uname) || TextUtils.isEmpty(tokenid) || TextUtils.isEmpty(devid))) {
			DebugLogger.log(Log.INFO, EMMGatewayUtil.class.getSimpleName(), "initGateway 参数为空");
			callback.onError(ErrorCode.PARAMETER_ERROR, ErrorCode.getMsg(ErrorCode.PARAMETER_ERROR));
			return null;
		}
		InitParam param = new InitParam();
		param.server = ip;
		param.port = Integer.valueOf(port);
		param.appid = appid;
		param.tokenid = tokenid;
		param.uname = uname;
		param.devid = devid;
		param.authtype = "1";
		param.appcode=appcode;
		InitGatewayTask task = new InitGatewayTask(context, param, callback);
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
			task.executeOnExecutor(threadPoolExecutorsExecutor, "");
		} else {
			task.execute("");
		}
		return task;
	}
}
