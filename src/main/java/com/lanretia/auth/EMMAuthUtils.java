/*
 * Exposes static entry points that forward authentication calls to the API classes and return
 * nothing directly. Username login and logout go to EMMLoginApi. Creating, resetting, changing and
 * logging in with a PIN go to EMMPatternApi. Every result reaches the caller only through the
 * supplied AuthCallback.
 */
package com.lanretia.auth;

import android.content.Context;

import com.lanretia.auth.api.EMMLoginApi;
import com.lanretia.auth.api.EMMPatternApi;
import com.lanretia.auth.callback.AuthCallback;

public class EMMAuthUtils {

	/**
	 * 设置鉴权模块相关的参数（当前不做处理）
	 * 
	 * @param servername
	 *            服务器地址
	 * @param serverport
	 *            服务器端口
	 */
	public static void setAuthConfig(Context context, String servername,
			String serverport) {
	}

	/**
	 * 根据用户名登录EMM
	 * 
	 * @param username
	 *            用户名
	 * @param pwd
	 *            密码
	 * @param callback
	 */
	public static void authByUserName(final Context context,
			final String username, final String pwd, String emmpackgename,
			final AuthCallback callback) {
		// Passes the package name through unchanged. EMMLoginApi stores it with
		// EMMSandboxUtil.setEMMPackageName only when it sends a full login request, not when it
		// logs in with the stored PIN.
		EMMLoginApi.verifyIdentity(context, username, pwd, emmpackgename,
				callback);
	}

	/**
	 * 根据用户名登录EMM
	 * 
	 * @param username
	 *            用户名
	 * @param pwd
	 *            密码
	 * @param callback
	 */
	public static void authByUserName(final Context context,
			final String username, final String pwd,
			final AuthCallback callback) {
		// Uses the calling app's own package name as the EMM package name, so this overload
		// behaves like the one above called with context.getPackageName().
		EMMLoginApi.verifyIdentity(context, username, pwd,
				context.getPackageName(), callback);
	}

	/**
	 * EMM注销，退出EMM登录并提交服务器
	 */
	public static void logout(Context context, AuthCallback callback) {
		EMMLoginApi.logout(context, callback);
	}

	/**
	 * 设置 PIN码
	 * 
	 * @param pinpwd
	 * @param callback
	 */
	public static void setPinPwd(Context context, final String pinpwd,
			final AuthCallback callback) {
		// EMMLoginApi also calls this after a successful full login, passing a freshly generated
		// random PIN.
		EMMPatternApi.requestCreatePatternPwd(context, pinpwd, callback);
	}

	/**
	 * PIN码重置，即不知道以前的PIN码，设置PIN码
	 * 
	 * @param newpinpwd
	 * @param callback
	 */
	public static void resetPinPwd(Context context, final String newpinpwd,
			final AuthCallback callback) {
		EMMPatternApi.requestResetPatternPwd(context, newpinpwd, callback);
	}

	/**
	 * 更新PIN码
	 * 
	 * @param oldpinpwd
	 * @param newpinpwd
	 * @param callback
	 */
	public static void updatePinPwd(Context context, final String oldpinpwd,
			final String newpinpwd, final AuthCallback callback) {
		EMMPatternApi.requestModifyPatternPwd(context, oldpinpwd, newpinpwd,
				callback);
	}

	/**
	 * 根据手势密码/PIN码登录EMM
	 * 
	 * @param pinpwd
	 * @param callback
	 */
	public static void authByPinPwd(Context context, final String pinpwd,
			final AuthCallback callback) {
		// EMMLoginApi calls this with the PIN held by PINManager when the same user is already
		// logged in.
		EMMPatternApi.requestPatternLogin(context, pinpwd, callback);
	}

}
