package com.dornemex.xuntong.lightapp.runtime.view.viewbase;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.dornemex.xuntong.lightapp.runtime.iinterface.IWebView;
import com.melvenix.android.ui.view.TitleBar;

/** 承载轻应用网页的界面（JsActivity、JsFragment）交给桥与 WebView 的能力。 */
public interface IJsUtils {
    int getLayoutId();

    int getWebViewId();

    int getRootViewId();

    int getLoadingProgressBar();

    int getPrograssBgColor();

    int getBottomOperationLayoutId();

    String getAppId();

    void setTitleBarTitle(String title);

    void onProgressChanged(int newProgress);

    TitleBar getIJsTitleBar();

    IWebView getIjsWebView();

    Activity getIJsActivity();

    Context getIJsContext();

    boolean isIjsFinishing();

    void finishActivity();

    void startIjsActivity(Intent intent);

    void selectPicFile();
}
