package com.lanretia.mdm.callback;

/**
 * Account verification outcome, reported through exactly one of success, failure with an error
 * code, or timeout.
 */
public interface IMDMConnectionCallback {
    
	/**
	 * 账号验证成功
	 */
    void onMDMConnectionSuccess();
    
    
    /**
     * 账号验证失败
     * @param errorCode 错误码
     */
    void onMDMConnectionFailed(int errorCode);
    
    /**
	 * 账号验证超时
	 */
	void onMDMConnectionTimeout();
    
    
    
}
