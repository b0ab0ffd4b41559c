package com.lanretia.thirdparty.callback;

/**
 * Description:外部调用方法回调方法
 */
public interface EMMCallBack {

	/**
	 * 成功回调方法
	 */
	public void onSuccess();
	
	/**
	 * 失败回调方法
	 * @param errorCode 错误码
	 * @param errorMsg 错误描述
	 */
	public void onFailure(int errorCode, String errorMsg);
	
}
