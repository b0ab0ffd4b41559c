package com.maomao.buluosdk;

import android.webkit.WebView;

/** Stand-in for the BuLuo community SDK: the community page's load progress. */
public interface WebViewOperateCallback {
    void onProgressChanged(WebView view, int newProgress);
}
