package com.lanretia.tools.callback;

import com.lanretia.tools.response.AuthResponse;

/**
 * 登录服务回调
 */
public interface AuthCallback extends Callback{

    /**
     * 登录成功回调
     * @param entity
     */
    void onSuccess(AuthResponse entity);

    /**
     * 登录失败回调
     * @param code
     * @param error
     */
    void onFailure(int code, String error);

}
