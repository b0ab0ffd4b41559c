/*
 * Base activity for light-app pages that run in an embedded web view with a native script bridge.
 * onCreate builds the JsImpl bridge from resource ids supplied by subclass hooks and sets the
 * layout. It then picks the X5 engine or WkWebView and binds that view to the bridge before the
 * view initialises. The title bar's left button and the back key both walk back through web
 * history first and leave only when none remains. Native results reach the page through
 * callBackByData.
 */
package com.dornemex.xuntong.lightapp.runtime.view.viewbase;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.melvenix.android.ui.SwipeBackActivity2;
import com.melvenix.android.ui.view.TitleBar;
import com.melvenix.android.util.KLog;
import com.dornemex.emp.shell.module.ShellSPConfigModule;
import com.dornemex.xuntong.lightapp.runtime.LightAppNativeRequest;
import com.dornemex.xuntong.lightapp.runtime.LightAppNativeResponse;
import com.dornemex.xuntong.lightapp.runtime.androidwk.WkWebView;
import com.dornemex.xuntong.lightapp.runtime.iinterface.IWebView;
import com.dornemex.xuntong.lightapp.runtime.js.JsImpl;
import com.dornemex.xuntong.lightapp.runtime.operation.SignOperation;
import com.dornemex.xuntong.lightapp.runtime.tencentX5.X5WebView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public abstract class JsActivity extends SwipeBackActivity2 implements IJsUtils {
    public static final String TAG_WEB_UPLOADFILE = "yzj_webview_upload_";

    public LightAppNativeRequest backReq;
    public LightAppNativeResponse backResp;
    public JsImpl iJs;
    private IJsUtilsImpl jsUtls;
    public IWebView webview;

    public List<String> historyUrls = new ArrayList<String>();
    public boolean isBackDefined = false;
    /**
     * -1 as an ARGB int is 0xFFFFFFFF, which is fully opaque.
     */
    public static final int QINGTITLEBARDEFAULTCOLOR = -1;//白色

    public SignOperation signOperation;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The hooks run before setContentView, so subclasses must answer them without looking up
        // views.
        iJs = new JsImpl(JsActivity.this,
                JsActivity.this,
                getRootViewId(),
                getLoadingProgressBar(),
                getPrograssBgColor(),
                getBottomOperationLayoutId());
       jsUtls = new IJsUtilsImpl(JsActivity.this, iJs);
      setContentView(getLayoutId());

        // The app id "80009" always uses WkWebView, which also receives the id. Every other id
        // gets X5 when the setting enables it.
        if (ShellSPConfigModule.getInstance().isX5WebViewEnable() && (!"80009".equals(getAppId()))) {
            webview = new X5WebView(this, iJs);
            KLog.i("webview", "X5 webkit");
        } else {
            webview = new WkWebView(this, iJs);
            ((WkWebView) webview).setAppid(getAppId());
            KLog.i("webview", "default webkit");
        }

        // The bridge gets the web view before onCreate(getWebViewId()) runs. By then,
        // setContentView has put the layout holding that id in place.
        iJs.setIWebView(webview);
        webview.onCreate(getWebViewId());
        jsUtls.longtouchMenu();
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        // The bridge can receive the title bar only after the base class has set up mTitleBar.
        iJs.setIJsTitleBar(mTitleBar);
        mTitleBar.setBtnClose(View.VISIBLE);
        mTitleBar.setTopLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPress();
            }
        });
    }


    /**
     * With history, this sets the back-key flag and lets the chrome client take the back step;
     * goBack runs only if the client declines. Returns true when history was used, and false after
     * finishing the activity.
     */
    public boolean onBackPress() {
        if (webview != null && webview.canGoBack()) {
            webview.setOnKeyBackFlag(true);
            if (!webview.onWebChromClientBack()) {
                webview.goBack();
            }
            return true;
        }
        finish();
        return false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        webview.onDestroy();
        if (iJs != null) {
            iJs.cancelDownloadFile();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key with web history goes back; other keys, or back without history, go to the
        // activity.
        if (keyCode == KeyEvent.KEYCODE_BACK && webview != null && webview.canGoBack()) {
            webview.setOnKeyBackFlag(true);
            if (!webview.onWebChromClientBack()) {
                webview.goBack();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Completes a pending native request. Non-null data becomes the payload. Null data marks a
     * user-cancelled failure, unless errorConsumed says an error was already set. The result is
     * then sent to the page, and nothing is sent when the request or response is null.
     */
    public void callBackByData(JSONObject jsonObject, LightAppNativeRequest request, LightAppNativeResponse response, boolean errorConsumed) {
        if (response != null && request != null) {
            if (jsonObject != null) {
                response.setData(jsonObject);
            } else {
                if (!errorConsumed) {
                    response.setSuccess(false);
                    response.setError("用户取消操作");
                }
            }
            webview.asynloadResult(request, response, true);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        jsUtls.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void selectPicFile() {
        jsUtls.selectPicFile();
    }

    @Override
    public boolean isIjsFinishing() {
        return isFinishing();
    }

    @Override
    public void finishActivity() {
        finish();
    }

    @Override
    public void startIjsActivity(Intent intent) {
        startActivity(intent);
    }

    @Override
    public IWebView getIjsWebView() {
        return webview;
    }

    @Override
    public TitleBar getIJsTitleBar() {
        return mTitleBar;
    }

    @Override
    public Activity getIJsActivity() {
        return this;
    }

    @Override
    public Context getIJsContext() {
        return this;
    }


    public void iAppRevision(final LightAppNativeRequest request,
                             final LightAppNativeResponse response) {
        // A new SignOperation is made on each call and kept. getSignOperation returns the latest
        // one until setSignOperation replaces it.
        signOperation = new SignOperation(this);
        signOperation.process(request, response);
    }

    public SignOperation getSignOperation() {
        return signOperation;
    }

    public void setSignOperation(SignOperation signOperation) {
        this.signOperation = signOperation;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }


}
