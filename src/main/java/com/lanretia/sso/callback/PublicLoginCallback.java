package com.lanretia.sso.callback;

import com.lanretia.sso.model.UserAccount;

/**
 * 通用登录回调接口
 */
public interface PublicLoginCallback
{
    /**
     * 登录成功回调接口
     * @param account 用户账号信息
     */
    public void loginSuccess(UserAccount account);
    
    /**
     * 登录失败回调接口
     * @param errorCode 错误码
     * @param errorMsg 错误信息
     */
    public void loginFail(int errorCode, String errorMsg);
}
