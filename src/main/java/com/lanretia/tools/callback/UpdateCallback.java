package com.lanretia.tools.callback;

import com.lanretia.tools.entity.EMMInfo;

/**
 * 更新回调
 */
public interface UpdateCallback extends Callback {

    /**
     * 更新检查成功回调
     * @param isShow
     * @param update
     */
    void onSuccess(boolean isShow, EMMInfo update);

    /**
     * 更新检查失败回调
     * @param code
     * @param error
     */
    void onFailure(int code, String error);
}
