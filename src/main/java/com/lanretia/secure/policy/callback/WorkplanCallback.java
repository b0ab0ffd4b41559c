package com.lanretia.secure.policy.callback;

/**
 * @Title: WorkplanCallback
 * @Description: TODO(工作计划回调)
 */

public interface WorkplanCallback {
    /**
     * 成功
     */
    void onSuccess();

    /**
     * 失败
     */
    void onFailure(int code,String msg);

    /**
     * Reported apart from onFailure, with the same code and message arguments.
     */
    void onError(int code, String msg);
}
