package com.lanretia.base.callback;

/**
 * Start and error hooks for base calls; the error is given as text.
 */
public interface Callback {
    /**
     * 开始调用
     */
    void onStart();

    /**
     * 出错
     * @param errorMsg
     */
    void onError(String errorMsg);
}
