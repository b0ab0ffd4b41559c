/*
 * Fragment version of the light-app web host. In onViewCreated it builds the JsImpl bridge from
 * subclass hooks and picks X5 or WkWebView just as JsActivity does. It then hands the bridge the
 * title bar and web view before initialising the view. Subclasses set url and call handleBusiness
 * to load it, and the IJsUtils methods route to the host activity.
 */
package com.dornemex.xuntong.lightapp.runtime.view.viewbase;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import com.melvenix.android.ui.KDBaseFragment;
import com.melvenix.android.util.KLog;
import com.dornemex.emp.shell.module.ShellSPConfigModule;
import com.dornemex.xuntong.lightapp.runtime.androidwk.WkWebView;
import com.dornemex.xuntong.lightapp.runtime.iinterface.IWebView;
import com.dornemex.xuntong.lightapp.runtime.js.JsImpl;
import com.dornemex.xuntong.lightapp.runtime.tencentX5.X5WebView;
import com.dornemex.xuntong.lightapp.runtime.tencentX5.X5WebViewClient;

public abstract class JsFragment extends KDBaseFragment implements IJsUtils {

    public String url;
    public JsImpl iJs;
    private IJsUtilsImpl jsUtls;
    protected IWebView webview;
    protected X5WebViewClient webviewClient;

    public void handleBusiness() {
        // url must already be set; nothing in this class assigns it.
        webview.loadUrl(url);
    }

    public IWebView getWebview() {
        return webview;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Null-checked because the web view exists only after onViewCreated has run.
        if (webview != null) {
            webview.onDestroy();
        }
    }

    @Override
    public boolean onBackPressed() {
        // Returns false when there is no history, which leaves the back press to the host.
        if (getWebview().canGoBack()) {
            getWebview().goBack();
            return true;
        }
        return false;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The subclass hooks run here, before any subclass code that follows its super call.
        iJs = new JsImpl(mActivity,
                mActivity,
                getRootViewId(),
                getLoadingProgressBar(),
                getPrograssBgColor(),
                getBottomOperationLayoutId());
        jsUtls = new IJsUtilsImpl(this, iJs);
        if (ShellSPConfigModule.getInstance().isX5WebViewEnable() && (!"80009".equals(getAppId()))) {
            webview = new X5WebView(this, iJs);
            KLog.i("webview", "X5 webkit");
        } else {
            webview = new WkWebView(this, iJs);
            ((WkWebView) webview).setAppid(getAppId());
            KLog.i("webview", "default webkit");
        }
        // The title bar is read from getIJsTitleBar at this moment, so a bar assigned later never
        // reaches the bridge.
        iJs.setIJsTitleBar(getIJsTitleBar());
        iJs.setIWebView(webview);
        webview.onCreate(getWebViewId());
        jsUtls.longtouchMenu();

    }

    @Override
    public boolean isIjsFinishing() {
        // These delegate to the host activity, so they expect the fragment to be attached.
        return getActivity().isFinishing();
    }

    @Override
    public void finishActivity() {
        getActivity().finish();
    }

    @Override
    public Context getIJsContext() {
        return getContext();
    }

    @Override
    public Activity getIJsActivity() {
        return getActivity();
    }

    @Override
    public void startIjsActivity(Intent intent) {
        getActivity().startActivity(intent);
    }

    @Override
    public IWebView getIjsWebView() {
        return webview;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        jsUtls.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void selectPicFile() {
        jsUtls.selectPicFile();
    }
}
