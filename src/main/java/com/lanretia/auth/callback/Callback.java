package com.lanretia.auth.callback;

/**
 * Base hooks for an authentication call; onError receives a message, not a code.
 */
public interface Callback {
    /**
     * 开始调用
     */
    void onStart();

    /**
     * 出错
     *
     * @param errorMsg
     */
    void onError(String errorMsg);
}
