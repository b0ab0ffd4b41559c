package com.lanretia.tools.callback;

/**
 * 请求回调
 */
public interface Callback {

    /**
     * 开始请求
     */
    void onStart();
    
    /**
     * 请求错误
     * @param error
     */
    void onError(String error);

}
