package com.dornemex.xuntong.lightapp.runtime.js;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.dornemex.xuntong.lightapp.runtime.LightAppNativeRequest;
import com.dornemex.xuntong.lightapp.runtime.LightAppNativeResponse;
import com.dornemex.xuntong.lightapp.runtime.iinterface.ILightAppListener;
import com.dornemex.xuntong.lightapp.runtime.iinterface.IWebView;
import com.dornemex.xuntong.lightapp.runtime.iinterface.IWebViewStateChange;
import com.dornemex.xuntong.lightapp.runtime.view.viewbase.IJsUtils;
import com.melvenix.android.ui.view.TitleBar;

import java.util.ArrayList;
import java.util.List;

/**
 * A page host for the bridge tests: an activity with a title bar, and a web view that records the
 * JavaScript the bridge sends back. Calls go the way the WebViewClients send them: parse, process,
 * answer unless the call waits for a screen.
 */
class BridgeHost implements IJsUtils {
    final Activity activity;
    final TitleBar titleBar;
    final JsImpl js;
    final ProcessUrlUtil processUrlUtil;
    final List<String> loaded = new ArrayList<String>();
    boolean asyn;

    final IWebView webView;

    BridgeHost(Activity activity) {
        this.activity = activity;
        titleBar = new TitleBar(activity);
        activity.setContentView(titleBar);
        js = new JsImpl(activity, activity, 0, 0, 0, 0);
        processUrlUtil = new ProcessUrlUtil(this, js);
        webView = new IWebView<Object, Object, Object>(this) {
            public Object getWebView() { return null; }
            public Object getWebViewClient() { return null; }
            public Object getWebViewChromeClient() { return null; }
            public void loadData(String data, String mimeType, String encoding) { }
            public void loadUrl(String url) { loaded.add(url); }
            public void reload() { }
            public boolean canGoBack() { return false; }
            public boolean canGoForward() { return false; }
            public void goBack() { }
            public void goForward() { }
            public void setLightAppListener(ILightAppListener l) { }
            public boolean onWebChromClientBack() { return false; }
            public void setOnKeyBackFlag(boolean f) { }
            public String getUrl() { return null; }
            public void setOnLongClickListener(View.OnLongClickListener l) { }
            public void setOnTouchListener(View.OnTouchListener l) { }
            public void disableUseWideViewPort() { }
            public void setAsynLoadUrl(boolean a) { asyn = a; }
            public void asynloadResult(LightAppNativeRequest req, LightAppNativeResponse resp, boolean isLoad) {
                processUrlUtil.AsynloadResult(req, resp, isLoad);
            }
            public String getWebTitle() { return null; }
            public void enableHybrid(boolean enable) { }
            public void setWebViewStateChange(IWebViewStateChange c) { }
            public void onDestroy() { }
            public boolean hasValueCallback() { return false; }
            public void onReceiveValue(Uri data, Uri[] datas) { }
            public void onCreate(int layerType) { }
        };
        js.setIWebView(webView);
        js.setIJsTitleBar(titleBar);
    }

    /** Sends a bridge URL as a page would, the way WkWebViewClient.paserJSBirdgeSchema does. */
    LightAppNativeResponse call(String url) {
        LightAppNativeRequest req = new LightAppNativeRequest();
        LightAppNativeResponse resp = new LightAppNativeResponse();
        try {
            req.parse(url);
            processUrlUtil.process(req, resp);
        } catch (Exception e) {
            resp.fail(e.getMessage());
        }
        if (!asyn) {
            processUrlUtil.AsynloadResult(req, resp, true);
        } else {
            asyn = false;
        }
        return resp;
    }

    public int getLayoutId() { return 0; }
    public int getWebViewId() { return 0; }
    public int getRootViewId() { return 0; }
    public int getLoadingProgressBar() { return 0; }
    public int getPrograssBgColor() { return 0; }
    public int getBottomOperationLayoutId() { return 0; }
    public String getAppId() { return "1001"; }
    public void setTitleBarTitle(String title) { }
    public void onProgressChanged(int newProgress) { }
    public TitleBar getIJsTitleBar() { return titleBar; }
    public IWebView getIjsWebView() { return webView; }
    public Activity getIJsActivity() { return activity; }
    public Context getIJsContext() { return activity; }
    public boolean isIjsFinishing() { return activity.isFinishing(); }
    public void finishActivity() { activity.finish(); }
    public void startIjsActivity(Intent intent) { activity.startActivity(intent); }
    public void selectPicFile() { }
}
