package com.lanretia.secure.event.callback;

import com.lanretia.https.entity.EMMBaseResponse;

/**
 * Callback for one request; T is the parsed response type and must extend EMMBaseResponse.
 */
public interface AppBaseCallback<T extends EMMBaseResponse> {

	/**
	 * 开始执行回调
	 */
	public void onStart();
	
	/**
	 * 执行结果，失败的回调
	 * 
	 * @param errorCode
	 *            错误码
	 * @param errorMessage
	 *            错误消息
	 */
	public void onFailure(int errorCode, String errorMessage);

	/**
	 * 执行结果，成功的回调
	 */
	public void onSuccess(T t);

	/**
	 * 执行异常回调
	 * 
	 * @param error
	 *            错误信息
	 */
	public void onError(String error);
}
