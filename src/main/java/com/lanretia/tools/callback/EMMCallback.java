package com.lanretia.tools.callback;

import com.lanretia.tools.entity.EMMEntity;

/**
 * 服务器地址回调
 */
public interface EMMCallback extends Callback{

    /**
     * 服务器地址请求成功回调
     */
    void onSuccess(EMMEntity entity);

    /**
     * 服务器地址请求失败回调
     * @param code
     * @param error
     */
    void onFailure(int code, String error);

}
