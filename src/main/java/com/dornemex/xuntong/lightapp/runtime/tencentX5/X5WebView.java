package com.dornemex.xuntong.lightapp.runtime.tencentX5;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;

import com.dornemex.eas.eclite.model.Me;
import com.dornemex.xuntong.lightapp.runtime.LightAppNativeRequest;
import com.dornemex.xuntong.lightapp.runtime.LightAppNativeResponse;
import com.dornemex.xuntong.lightapp.runtime.iinterface.ILightAppListener;
import com.dornemex.xuntong.lightapp.runtime.iinterface.IWebView;
import com.dornemex.xuntong.lightapp.runtime.iinterface.IWebViewStateChange;
import com.dornemex.xuntong.lightapp.runtime.js.Js;
import com.dornemex.xuntong.lightapp.runtime.view.viewbase.IJsUtils;
import com.tencent.smtt.export.external.interfaces.IX5WebChromeClient;
import com.tencent.smtt.sdk.DownloadListener;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;

import java.io.File;

/** X5 内核的网页视图，与 WkWebView 对应：布局中的 X5 WebView、X5WebViewClient 与一个 X5 WebChromeClient。 */
public class X5WebView extends IWebView<WebView, X5WebViewClient, WebChromeClient> {

    private ValueCallback<Uri> mUploadFileCallBack;
    private ValueCallback<Uri[]> mUploadFileCallBack_v500;
    private View videoView;
    private IX5WebChromeClient.CustomViewCallback customViewCallback;
    private IWebViewStateChange webViewStateChange;
    private Js js;

    public X5WebView(IJsUtils iJs, Js js) {
        super(iJs);
        this.js = js;
    }

    @Override
    public void onCreate(int webviewRID) {
        webView = (WebView) iJs.getIJsActivity().findViewById(webviewRID);
        webView.clearCache(true);
        webviewClient = new X5WebViewClient(iJs, js);
        webView.setWebViewClient(webviewClient);
        WebSettings settings = webView.getSettings();
        userAgent += settings.getUserAgentString();
        settings.setUserAgentString(userAgent);
        settings.setJavaScriptEnabled(true);
        settings.setSupportZoom(true);
        settings.setBuiltInZoomControls(true);
        settings.setDisplayZoomControls(false);
        settings.setUseWideViewPort(true);
        settings.setSavePassword(false);
        settings.setDomStorageEnabled(true);
        settings.setAllowFileAccess(true);
        settings.setDatabaseEnabled(true);
        settings.setAppCacheEnabled(true);
        String cacheDirPath = iJs.getIJsContext().getApplicationContext().getDir("lightapp", Context.MODE_PRIVATE).getPath();
        settings.setAppCachePath(cacheDirPath + File.separator + (Me.get().openId != null ? Me.get().openId : ""));
        settings.setGeolocationEnabled(true);
        settings.setGeolocationDatabasePath(cacheDirPath + File.separator + "database");
        webView.removeJavascriptInterface("accessibility");
        webView.removeJavascriptInterface("accessibilityTraversal");
        webView.removeJavascriptInterface("searchBoxJavaBridge_");
        webView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                try {
                    iJs.getIJsContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        webviewChromeClient = new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                iJs.onProgressChanged(newProgress);
                if (webViewStateChange != null) {
                    webViewStateChange.onProgressChanged(newProgress);
                }
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                iJs.setTitleBarTitle(title);
                if (webViewStateChange != null) {
                    webViewStateChange.onReceivedTitle(title);
                }
            }

            @Override
            public void openFileChooser(ValueCallback<Uri> uploadFile, String acceptType, String capture) {
                mUploadFileCallBack = uploadFile;
                if ("file/*".equals(acceptType)) {
                    js.selectPicFileAndLocalFile();
                } else {
                    iJs.selectPicFile();
                }
            }

            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
                if (mUploadFileCallBack_v500 != null) {
                    mUploadFileCallBack_v500.onReceiveValue(null);
                }
                mUploadFileCallBack_v500 = filePathCallback;
                iJs.selectPicFile();
                return true;
            }

            @Override
            public void onShowCustomView(View view, IX5WebChromeClient.CustomViewCallback callback) {
                View root = iJs.getIJsActivity().findViewById(iJs.getRootViewId());
                if (videoView != null || !(root instanceof ViewGroup)) {
                    callback.onCustomViewHidden();
                    return;
                }
                videoView = view;
                customViewCallback = callback;
                ((ViewGroup) root).addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT));
            }

            @Override
            public void onHideCustomView() {
                if (videoView == null) {
                    return;
                }
                ViewGroup parent = (ViewGroup) videoView.getParent();
                if (parent != null) {
                    parent.removeView(videoView);
                }
                videoView = null;
                if (customViewCallback != null) {
                    customViewCallback.onCustomViewHidden();
                    customViewCallback = null;
                }
            }
        };
        webView.setWebChromeClient(webviewChromeClient);
    }

    @Override
    public WebView getWebView() {
        return webView;
    }

    @Override
    public X5WebViewClient getWebViewClient() {
        return webviewClient;
    }

    @Override
    public WebChromeClient getWebViewChromeClient() {
        return webviewChromeClient;
    }

    @Override
    public void loadData(String data, String mimeType, String encoding) {
        webView.loadData(data, mimeType, encoding);
    }

    @Override
    public void loadUrl(String url) {
        webView.loadUrl(url);
    }

    @Override
    public void reload() {
        if (webView != null) {
            webView.reload();
        }
    }

    @Override
    public boolean canGoBack() {
        return webView.canGoBack();
    }

    @Override
    public boolean canGoForward() {
        return webView.canGoForward();
    }

    @Override
    public void goBack() {
        webView.goBack();
    }

    @Override
    public void goForward() {
        webView.goForward();
    }

    @Override
    public void setLightAppListener(ILightAppListener webLoadListener) {
        webviewClient.setLightAppListener(webLoadListener);
    }

    @Override
    public boolean onWebChromClientBack() {
        if (videoView != null) {
            webviewChromeClient.onHideCustomView();
            return true;
        }
        return false;
    }

    @Override
    public void setOnKeyBackFlag(boolean mFlag) {
        if (webviewClient != null) {
            webviewClient.setOnKeyBackFlag(mFlag);
        }
    }

    @Override
    public String getUrl() {
        return webView.getUrl();
    }

    @Override
    public void setOnLongClickListener(View.OnLongClickListener longClickListener) {
        webView.setOnLongClickListener(longClickListener);
    }

    @Override
    public void setOnTouchListener(View.OnTouchListener touchListener) {
        webView.setOnTouchListener(touchListener);
    }

    @Override
    public void disableUseWideViewPort() {
        if (webView != null) {
            webView.getSettings().setUseWideViewPort(false);
        }
    }

    @Override
    public void setAsynLoadUrl(boolean isAsynLoadUrl) {
        webviewClient.setAsynLoadUrl(isAsynLoadUrl);
    }

    @Override
    public void asynloadResult(LightAppNativeRequest req, LightAppNativeResponse resp, boolean isLoad) {
        webviewClient.AsynloadResult(req, resp, isLoad);
    }

    @Override
    public String getWebTitle() {
        return webView.getTitle();
    }

    @Override
    public void enableHybrid(boolean enable) {
        if (webviewClient != null) {
            webviewClient.setEnableHybrid(enable);
        }
    }

    @Override
    public void setWebViewStateChange(IWebViewStateChange webViewStateChange) {
        this.webViewStateChange = webViewStateChange;
    }

    @Override
    public void onDestroy() {
        try {
            webView.stopLoading();
            ViewGroup viewGroup = (ViewGroup) webView.getParent();
            if (viewGroup != null) {
                viewGroup.removeView(webView);
            }
            webView.clearHistory();
            webView.destroy();
            webviewClient.onDestroy();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean hasValueCallback() {
        return mUploadFileCallBack != null || mUploadFileCallBack_v500 != null;
    }

    @Override
    public void onReceiveValue(Uri data, Uri[] datas) {
        if (mUploadFileCallBack != null) {
            mUploadFileCallBack.onReceiveValue(data);
            mUploadFileCallBack = null;
        }
        if (mUploadFileCallBack_v500 != null) {
            mUploadFileCallBack_v500.onReceiveValue(datas);
            mUploadFileCallBack_v500 = null;
        }
    }

    @Override
    public boolean post(Runnable r) {
        return webView != null && webView.post(r);
    }
}
