package com.dornemex.eas.eclite.ui.async;

/**
 * 请求进行中的加载提示
 */
public interface LoadingCallback {

    void showLoading();

    void dismissLoading();
}
