package com.dornemex.xuntong.lightapp.runtime.androidwk;

import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.dornemex.xuntong.lightapp.runtime.iinterface.IWebViewStateChange;
import com.dornemex.xuntong.lightapp.runtime.view.viewbase.IJsUtils;

/**
 * 系统内核的 WebChromeClient：把标题与进度交给 IWebViewStateChange，全屏视频放进界面的根视图，
 * 返回键先退出全屏（onWebChromClientBack）。文件选择由 WkWebView 的子类接手。
 */
public class WkWebViewChromeClient extends WebChromeClient {

    protected IJsUtils iJs;
    private WkWebViewClient wkWebViewClient;
    private IWebViewStateChange webViewStateChange;
    private View videoView;
    private CustomViewCallback customViewCallback;

    public WkWebViewChromeClient(IJsUtils iJs) {
        this.iJs = iJs;
    }

    public void setWkWebViewClient(WkWebViewClient client) {
        this.wkWebViewClient = client;
    }

    public WkWebViewClient getWkWebViewClient() {
        return wkWebViewClient;
    }

    public void setWebViewStateChange(IWebViewStateChange webViewStateChange) {
        this.webViewStateChange = webViewStateChange;
    }

    public View getVideoView() {
        return videoView;
    }

    /** Android 3.0+ 的隐藏接口 */
    public void openFileChooser(ValueCallback<Uri> uploadFile, String acceptType) {
        openFileChooser(uploadFile);
    }

    /** Android 4.1+ 的隐藏接口 */
    public void openFileChooser(ValueCallback<Uri> uploadFile, String acceptType, String capture) {
        openFileChooser(uploadFile);
    }

    /** Android 3.0 以下的隐藏接口 */
    public void openFileChooser(ValueCallback<Uri> uploadFile) {
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        super.onProgressChanged(view, newProgress);
        if (webViewStateChange != null) {
            webViewStateChange.onProgressChanged(newProgress);
        }
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        super.onReceivedTitle(view, title);
        if (webViewStateChange != null) {
            webViewStateChange.onReceivedTitle(title);
        }
    }

    @Override
    public void onShowCustomView(View view, CustomViewCallback callback) {
        if (videoView != null) {
            callback.onCustomViewHidden();
            return;
        }
        ViewGroup root = rootView();
        if (root == null) {
            callback.onCustomViewHidden();
            return;
        }
        videoView = view;
        customViewCallback = callback;
        root.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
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

    private ViewGroup rootView() {
        if (iJs == null || iJs.getIJsActivity() == null) {
            return null;
        }
        View root = iJs.getIJsActivity().findViewById(iJs.getRootViewId());
        return root instanceof ViewGroup ? (ViewGroup) root : null;
    }
}
