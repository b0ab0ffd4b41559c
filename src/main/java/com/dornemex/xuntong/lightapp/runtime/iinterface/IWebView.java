/*
 * Abstracts a web view engine behind type parameters for the view, its client and its chrome
 * client, so callers can drive loading, navigation, back handling, hybrid mode and file-choice
 * results without knowing the engine. Subclasses supply every operation and keep the IJsUtils
 * passed in for their own use. Each instance builds its user-agent string from build and
 * configuration values.
 */
package com.dornemex.xuntong.lightapp.runtime.iinterface;

import android.net.Uri;
import android.os.Build;
import android.view.View;

import com.melvenix.android.config.MelvenixConfiguration;
import com.dornemex.xuntong.lightapp.runtime.LightAppNativeRequest;
import com.dornemex.xuntong.lightapp.runtime.LightAppNativeResponse;
import com.dornemex.xuntong.lightapp.runtime.view.viewbase.IJsUtils;

public abstract class IWebView<Wv, Wc, Wcc> {

    protected IJsUtils iJs;

    /**
     * Evaluated as a field initializer before the constructor body runs, giving for example
     * "...;Android <release>;<brand>;projectCode:gree;xtUrl:<configured url>;<model>;".
     */
    protected String userAgent = "Qing/1.0.1;Android " + Build.VERSION.RELEASE + ";"
            + Build.BRAND + ";projectCode:gree;xtUrl:" + MelvenixConfiguration.getXtHttpUrl() + ";" + Build.MODEL + ";";

    public IWebView(IJsUtils ijs) {
        iJs = ijs;
    }

    protected Wv webView;
    protected Wc webviewClient;
    protected Wcc webviewChromeClient;

    public abstract Wv getWebView();

    public abstract Wc getWebViewClient();

    public abstract Wcc getWebViewChromeClient();


    public abstract void loadData(String data, String mimeType, String encoding);

    public abstract void loadUrl(String url);

    public abstract void reload();

    public abstract boolean canGoBack();

    public abstract boolean canGoForward();

    public abstract void goBack();

    public abstract void goForward();

    public abstract void setLightAppListener(ILightAppListener webLoadListener);

    public abstract boolean onWebChromClientBack();

    public abstract void setOnKeyBackFlag(boolean mFlag);

    public abstract String getUrl();

    public abstract void setOnLongClickListener(View.OnLongClickListener longClickListener);

    public abstract void setOnTouchListener(final View.OnTouchListener touchListener);

    public abstract void disableUseWideViewPort();

    public abstract void setAsynLoadUrl(boolean isAsynLoadUrl);

    public abstract void asynloadResult(LightAppNativeRequest req, LightAppNativeResponse resp, boolean isLoad);

    public abstract String getWebTitle();

    public abstract void enableHybrid(boolean enable);

    public abstract void setWebViewStateChange(IWebViewStateChange webViewStateChange);

    public abstract void onDestroy();

    public abstract boolean hasValueCallback();

    public abstract void onReceiveValue(Uri data, Uri[] datas);

    public abstract void onCreate(int layerType);

    /**
     * Returns false, meaning the runnable was not scheduled, unless a subclass overrides it to
     * post to its view.
     */
    public boolean post(Runnable r) {
        return false;
    }

}
