/*
 * Defines SDK init error codes for each area, spaced 100 apart from 6000 (SDK) through 6600
 * (policy).
 */
package com.lanretia.thirdparty.callback;

public class EMMStatusCallback {

	public static int SDK_INIT_ERROR = 6000; //sdk初始化错误
	
	public static int AUTH_INIT_ERROR = 6100; //认证错误
	
	public static int TUNNEL_INIT_ERROR = 6200; //tcp隧道错误
	
	public static int SANBOX_INIT_ERROR = 6300; //沙盒错误
	
	public static int FILE_INIT_ERROR = 6400; //文件控制错误
	
	public static int MDM_INIT_ERROR = 6500; //MDM错误
	
	public static int POLICY_INIT_ERROR = 6600; //策略下发错误
	
	
	public static void callBackbyStatus(int callbackCode,EMMCallBack callBack){
		
	}
}
