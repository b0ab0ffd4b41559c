package com.lanretia.gateway.callback;

/**
 * 初始化网关回调接口
 * 
 *
 */
public abstract interface InitGatewayCallback {
	/**
	 * 网关初始化成功.
	 */
	void onSuccess();

	/**
	 * 网关初始化后台信息错误.
	 * 
	 * @param responseCode
	 * @param message
	 */
	void onFailure(int responseCode, String message);

	/**
	 * 网关初始化错误.
	 * 
	 * @param code
	 *            错误代码
	 * @param message
	 *            错误信息
	 */
	void onError(int code, String message);

	/**
	 * Called with a flag when the init task starts; whether every task calls it is decided by
	 * InitGatewayTask.
	 */
	void onStart(boolean onStart);

}
