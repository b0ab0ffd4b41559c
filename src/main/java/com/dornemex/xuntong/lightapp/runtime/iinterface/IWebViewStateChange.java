package com.dornemex.xuntong.lightapp.runtime.iinterface;

/** 页面标题与加载进度的变化。 */
public interface IWebViewStateChange {
    void onReceivedTitle(String title);

    void onProgressChanged(int newProgress);
}
