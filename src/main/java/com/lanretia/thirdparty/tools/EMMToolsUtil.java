package com.lanretia.thirdparty.tools;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import com.lanretia.base.EMMInternalData;
import com.lanretia.https.util.EMMSessionManager;
import com.lanretia.sandbox.EMMInternalUtil;
import com.lanretia.thirdparty.callback.EMMCallBack;

/**
 * Description:对外集成工具类，开放第三方调用接口方法。
 * 
 */
public class EMMToolsUtil {

	/**
	 * 框架sdk兼容入口
	 * 
	 * @param application
	 */
	public static void initGatewayOpenSDK(Application application) {
		EMMSdkTools.initLegacySdk(application, false);
	}

	/**
	 * 框架sdk兼容入口
	 * 
	 * @param application
	 *            debug_log 是否打印日志，true,打印；false,不打印
	 */
	public static void initGatewayOpenSDK(Application application,
			boolean debug_log) {
		EMMSdkTools.initLegacySdk(application, debug_log);
	}

	/**
	 * 初始化SDK功能
	 * 
	 * @param context
	 *            应用上下文，推荐applicationContext
	 */
	public static void initOpenSDK(Context context) {
		EMMSdkTools.initSdk(context, false);
	}

	/**
	 * 兼容入口，按tunnelType选择初始化方式
	 * 
	 * @param application
	 *            application
	 * @param showLogcat
	 *            是否打印日志
	 * @param tunnelType
	 *            ，1为原gateWay 入口 ;2，为原threeSdk入口
	 */
	public static void initOpenSDK(Application application, boolean showLogcat,
			int tunnelType) {
		// Any tunnelType other than 1 or 2 performs no initialization at all.
		if (1 == tunnelType) { //原gateWay 入口
			EMMSdkTools.initLegacySdk(application, showLogcat);
		} else if (2 == tunnelType) { //原threeSdk入口
			EMMSdkTools.initSdk(application.getApplicationContext(), showLogcat);
		}

	}

	/**
	 * 手动初始化sdk隧道连接
	 * 
	 * @param context
	 *            应用上下文
	 */
	public static void initTunnel(Context context) {
		EMMSdkTools.initTunnel(context);
	}
 
	public static void initWaterMark(Context context) {
		EMMSdkTools.initWaterMark(context);
	}

	/**
	 * 手动初始化sdk隧道连接 与 水印信息
	 * 
	 * @param context
	 *            应用上下文
	 */
	public static void initTunnelAndWaterMark(Context context) {
		EMMSdkTools.initTunnelAndWaterMark(context);
	}

	/**
	 * 注销操作
	 * 
	 * @param context
	 *            应用上下文
	 * @param callback
	 *            回调操作
	 */
	public static void logout(Context context, EMMCallBack callback) {
		EMMSdkTools.logout(context, callback);
	}

	/**
	 * 上传EMM客户端的日志; 成功onSuccess,失败onFailure(int ,string)
	 * 
	 * @param context
	 * @param callback
	 */
	public static void uploadEMMLog(Context context, EMMCallBack callback) {
		EMMSdkTools.uploadAppLog(context, callback);
	}

	/**
	 * 根据businessKey初始化隧道，结果通过callback返回
	 * 
	 * @param context
	 *            ，具体应用的上下文
	 * @param strBusinessKey
	 * @param callback
	 */
	public static void initEMMTunnel(Context context, String strBusinessKey,
			EMMCallBack callback) {
		EMMSdkTools.startTunnel(context, strBusinessKey, callback);
	}

	/**
	 * 查询TCP隧道类型
	 * 
	 * @param context
	 */
	public static void getTCPTunnleType(Context context) {
		EMMSdkTools.queryTunnelType(context);
	}

	/**
	 * 获取gateWayport
	 * 
	 * @param context
	 * @return 端口号
	 */
	public static int getGateWayPort(Context context) {
		return EMMSdkTools.getGateWayPort(context);
	}

	/**
	 * 根据url访问路径在浏览器中打开H5应用
	 * 
	 * @param context
	 * @param strUrl
	 *            访问路径
	 * @param strTitle
	 *            当前页Title
	 * @param strAppCode
	 *            应用编码，可为空
	 */
	public static void loadH5Url(Context context, String strUrl,
			String strTitle, String strAppCode) {
		EMMSdkTools.openPluginAppByUrl(context, strUrl, strTitle, strAppCode);
	}

	/**
	 * 根据url访问路径打开H5应用，不带应用编码
	 * 
	 * @param context
	 * @param strUrl
	 * @param strTitle
	 */
	public static void loadH5Url(Context context, String strUrl,
			String strTitle) {
		EMMSdkTools.openPluginAppByUrl(context, strUrl, strTitle, null);
	}

	/**
	 * 通过AppCode方式打开H5应用
	 * 
	 * @param context
	 * @param strAppCode
	 *            应用编码
	 */
	public static void loadH5Url(Context context, String strAppCode) {
		EMMSdkTools.openPluginApp(context, strAppCode);
	}

	/**
	 * 请求应用列表数据
	 * 
	 * @param context
	 * @param callBack
	 *            回调返回时结果
	 */
	public static void requestAppDatalist(Context context, EMMCallBack callBack) {
		EMMSdkTools.requestAppList(context, callBack);
	}

	/**
	 * 用户认证；与上次认证的用户名不一致时先注销再登录
	 * 
	 * @param context
	 * @param username
	 *            用户账号
	 * @param pwd
	 *            密码
	 * @param callBack
	 *            回调返回时结果
	 */
	public static void authUserName(final Context context,
			final String username, final String pwd, final EMMCallBack callBack) {
		
		final String preUserName = EMMInternalUtil.getUsername(context);
		
		// An empty previous name means first login, so no logout is needed. The same name also
		// skips logout.
		if(!TextUtils.isEmpty(preUserName) && !TextUtils.equals(username, preUserName)){//两次userName不一致，需要注销EMM中之前的帐号。
			logout(context, new EMMCallBack() {
				
				@Override
				public void onSuccess() {
					EMMSdkTools.login(context, username, pwd, callBack);
				}
				
				@Override
				public void onFailure(int errorCode, String errorMsg) {
					// A logout failure does not block the new login; the callback receives only
					// the login result.
					EMMSdkTools.login(context, username, pwd, callBack);//仍然继续走登录
				}
			});
			
		}else{
			EMMSdkTools.login(context, username, pwd, callBack);
		}
		
	}

	
	/**
	 * 是否已经认证
	 * true，pin不为空且会话未过期
	 * false，未认证或会话已过期
	 */
	public static boolean isLogin(Context context) {
		
		// True when the pin is empty, meaning not authenticated.
		boolean mIs_Have_Pin_Session = TextUtils.isEmpty(EMMInternalData.pin);
		
		boolean sessionExpire = EMMSessionManager.getInstance().isSessionExpire(context);
		
		// Both a pin and a non-expired session are required.
		return !mIs_Have_Pin_Session && !sessionExpire;
		
	}
	

	
}//end class
