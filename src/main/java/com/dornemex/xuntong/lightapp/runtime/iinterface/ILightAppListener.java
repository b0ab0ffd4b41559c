package com.dornemex.xuntong.lightapp.runtime.iinterface;

import android.graphics.Bitmap;

/** 页面加载的开始与结束；W 是所用内核的 WebView 类型。 */
public interface ILightAppListener<W> {
    void onPageStarted(W view, String url, Bitmap favicon);

    void onPageFinished(W view, String url);
}
