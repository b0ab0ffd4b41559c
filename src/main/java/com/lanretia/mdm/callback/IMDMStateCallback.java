package com.lanretia.mdm.callback;

/**
 * Completion callbacks for the three MDM steps: connecting, uploading device info and
 * authenticating the user.
 */
public interface IMDMStateCallback {
    
	/**
	 * 连接是否成功
	 * @param isSuccess true 成功；false 失败
	 * @param isTimeout 是否超时
	 * @param resultCode 结果码
	 */
	void onConnectionCompleted(boolean isSuccess,boolean isTimeout,int resultCode);
    
    
    /**
     * 上传设备信息到服务端是否成功
     * @param isSuccess 是否成功：true 成功；false 失败
     * @param resultCode 服务端错误码
     */
    void onUploadDeviceInfoCompleted(boolean isSuccess,boolean isTimeout,int resultCode);
    
    
    /**
     * 认证用户是否成功
     * @param isSuccess 是否成功：true 成功；false 失败
     * @param errorCode 服务端错误码
     */
    void onAuthenticateUserCompleted(boolean isSuccess,boolean isTimeout,int errorCode);
}
