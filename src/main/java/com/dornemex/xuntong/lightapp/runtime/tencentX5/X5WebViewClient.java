/*
 * Runs an X5 WebView for a light app. Any page navigation or resource load whose URL starts with a
 * bridge scheme becomes a native request, which runs on a worker pool. Phone, SMS, mail and
 * payment-app links go out as view intents, and the screen closes when back navigation would
 * repeat the first redirect. When hybrid mode is on, resource requests are first offered to a
 * local server that shares the same pool. Page start and finish events go on to an optional
 * listener, and onDestroy shuts the pool down, after which bridge URLs are still claimed but no
 * longer run.
 */
package com.dornemex.xuntong.lightapp.runtime.tencentX5;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import com.melvenix.android.ui.fragment.WorkBenchFragment;
import com.melvenix.android.util.KLog;
import com.dornemex.eas.eclite.ui.utils.LogUtil;
import com.dornemex.xuntong.lightapp.runtime.LightAppNativeRequest;
import com.dornemex.xuntong.lightapp.runtime.LightAppNativeResponse;
import com.dornemex.xuntong.lightapp.runtime.iinterface.ILightAppListener;
import com.dornemex.xuntong.lightapp.runtime.js.Js;
import com.dornemex.xuntong.lightapp.runtime.js.ProcessUrlUtil;
import com.dornemex.xuntong.lightapp.runtime.localserver.X5LocalWebViewServer;
import com.dornemex.xuntong.lightapp.runtime.view.viewbase.IJsUtils;
import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class X5WebViewClient extends WebViewClient {

    private boolean enableHybrid = false;
    /**
     * Holds the first non-xuntong URL this client saw in shouldOverrideUrlLoading; it is set once
     * and never cleared.
     */
    private String reDirectedUrl = null;
    private boolean isFirstUrl = true;
    /**
     * Holds the URL of the first page started, which the back-key check compares with the view's
     * current URL.
     */
    private String mFirstUrl = "";
    /**
     * Set from outside through setOnKeyBackFlag, and cleared by every non-bridge navigation and by
     * every page finish, so it only counts for the next navigation.
     */
    private boolean mOnKeyBack = false;
    private ILightAppListener mLightAppListener;
    private final ThreadLocal<Boolean> isAsynLoadUrl = new ThreadLocal<Boolean>();//每个桥调用在自己的工作线程上标记是否异步回调
    private String INNER_SCHEMA_HEAD = "http:|ftp:|";
    protected ExecutorService executorSevice;
    public static int NUM_THREADS = 20;
    IJsUtils iJs;
    Js js;

    public X5WebViewClient(IJsUtils ijs, Js js) {
        this.iJs = ijs;
        this.js = js;
        // Has 2 core threads, up to 20 threads, and idle threads beyond the core die after 50
        // seconds. A SynchronousQueue holds no tasks, so when all 20 threads are busy, execute
        // throws a RejectedExecutionException. The catch in paserJSBirdgeSchema logs it, and that
        // bridge call is dropped.
        executorSevice = new ThreadPoolExecutor(2, 20, 50L, TimeUnit.SECONDS,
                new SynchronousQueue());
        processUrlUtil = new ProcessUrlUtil(iJs, js);
        x5LocalServer = new X5LocalWebViewServer(iJs.getIJsContext(), executorSevice);
    }

    ProcessUrlUtil processUrlUtil;

    public boolean isEnableHybrid() {
        return enableHybrid;
    }

    public void setEnableHybrid(boolean enableHybrid) {
        this.enableHybrid = enableHybrid;
    }

    @Override
    public void onLoadResource(WebView view, String url) {
        super.onLoadResource(view, url);
        String targetUrl = url;
        // Only the part after the last slash is checked for a query. For example, ".../page?x=1"
        // gives "page?x=1", so the parameters are joined with "&", while ".../b.js" gets "?"
        // first.
        int index = targetUrl.lastIndexOf("/");
        String sl = targetUrl.substring(index + 1, targetUrl.length());

        Date date = new Date();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
        // The timestamp is 14 digits in yyyyMMddHHmmss form, taken from the device clock at load
        // time.
        String greetime = sdf.format(date);

        if (sl.indexOf("?") == -1) {
            targetUrl += "?authcode=" + WorkBenchFragment.AUTHCODE + "&greetime=" + greetime + "&callback=" + WorkBenchFragment.AUTHCODE;
        } else {
            targetUrl += "&authcode=" + WorkBenchFragment.AUTHCODE + "&greetime=" + greetime + "&callback=" + WorkBenchFragment.AUTHCODE;
        }
        KLog.d("WkWebViewClient33", "shouldOverrideUrlLoading url:" +url);
        // The built URL only matters if it starts with a bridge scheme; for any other URL the call
        // does nothing and its result is ignored.
        paserJSBirdgeSchema(targetUrl);
    }


    private X5LocalWebViewServer x5LocalServer;

    /**
     * Returns true for every xuntong: or cloudhub URL, even when nothing is run because iJs is
     * null, the pool is shut down or the host is finishing. Callers treat true as meaning the URL
     * is consumed.
     */
    public boolean paserJSBirdgeSchema(final String url) {
        boolean ret = false;
        if(url.startsWith("xuntong:") || url.startsWith("cloudhub")) {
            KLog.d("WkWebViewClient44", "onLoadResource url:" +url);
            ret = true;
            try {
                if(iJs != null) {
                    if (!executorSevice.isShutdown() && !iJs.isIjsFinishing()) {
                        // Parsing and processing run off the calling thread, so the WebView
                        // callback returns at once.
                        executorSevice.execute(new Runnable() {

                            @Override
                            public void run() {
                                final LightAppNativeRequest req = new LightAppNativeRequest();
                                final LightAppNativeResponse resp = new LightAppNativeResponse();
                                try {
                                    req.parse(url);
                                    processUrlUtil.process(req, resp);
                                } catch (Exception e1) {
                                    // A parse or processing failure still produces a response,
                                    // carrying the exception message as its failure.
                                    resp.fail(e1.getMessage() );
                                }
                                // If processing marked this worker thread as asynchronous, the
                                // result is left to whoever set the flag. The flag is then reset,
                                // because pool threads are reused and a stale true would suppress
                                // the next call's result.
                                if(!isAsynLoadUrl()) {
                                    AsynloadResult(req, resp, true);
                                } else {
                                    setAsynLoadUrl(false);
                                }
                            }
                        });
                    }
                }
            } catch (Exception e) {
                LogUtil.e (  "WkWebViewClient", "WkWebViewClient:" + e.getMessage() );
            }
        }
        return ret;
    }

    @Override
    public boolean shouldOverrideUrlLoading(final WebView view, final String url) {
        KLog.d("WkWebViewClient22", "shouldOverrideUrlLoading url:" +url);
        boolean result = true;
        // Bridge URLs are consumed here and never loaded by the WebView.
        if (paserJSBirdgeSchema(url)) {
            return result;
        } else if (url != null && url.equals(reDirectedUrl)
                && mFirstUrl.equals(view.getUrl()) && mOnKeyBack) {
            view.stopLoading();
            if (iJs != null) {
                iJs.finishActivity();
            }
            mOnKeyBack = false;
            return result;
        } else {
            mOnKeyBack = false;
            // Only the first such URL is kept, so later navigations never replace it.
            if (!url.startsWith("xuntong:") && reDirectedUrl == null) {
                reDirectedUrl = url;
            }
            if (url.startsWith("tel:") || url.startsWith("sms:")
                    || url.startsWith("smsto:") || url.startsWith("mailto:")
                    || url.startsWith("weixin:") || url.startsWith("alipays:")) {
                // The result stays true, so the WebView does not try to load these schemes itself.
                // A failure to start the activity is only logged.
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    iJs.startIjsActivity(intent);
                } catch (Exception e) {
                    Log.e("WkWebViewClient", e.getMessage());
                }
            } else {
                result = super.shouldOverrideUrlLoading(view, url);
            }
            return result;
        }
    }

    public void onDestroy() {
        if (executorSevice != null) {
            executorSevice.shutdown();
        }
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        // The first page start fixes mFirstUrl for the life of this client.
        if (isFirstUrl) {
            mFirstUrl = url;
            isFirstUrl = false;
        }
        if (js != null) {
            // Runs before the listener is told, for each page start, not only the first.
            js.resetDefback(null, null);
        }
        super.onPageStarted(view, url, favicon);
        if (mLightAppListener != null) {
            mLightAppListener.onPageStarted(view, url, favicon);
        }
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        mOnKeyBack = false;
        if (mLightAppListener != null) {
            mLightAppListener.onPageFinished(view, url);
        }
    }

    @Override
    public void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {
        // Any SSL error cancels that load, so pages with certificate problems are never shown.
        sslErrorHandler.cancel();
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView webView, String url) {
        WebResourceResponse webResourceResponse = null;
        // The URL-only form is used by the local server only below Lollipop. From Lollipop on, the
        // WebResourceRequest form below takes over, so a request is offered to the server once.
        if (enableHybrid && Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            webResourceResponse = x5LocalServer.shouldInterceptRequest(webView, url);
            if (null != webResourceResponse) {
                return webResourceResponse;
            }
        }
        webResourceResponse = super.shouldInterceptRequest(webView, url);
        return webResourceResponse;
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView webView, WebResourceRequest webResourceRequest) {
        WebResourceResponse webResourceResponse = null;
        if (enableHybrid) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                webResourceResponse = x5LocalServer.shouldInterceptRequest(webView, webResourceRequest);
                if (null != webResourceResponse) {
                    return webResourceResponse;
                }
            }
        }
        webResourceResponse = super.shouldInterceptRequest(webView, webResourceRequest);
        return webResourceResponse;
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView webView, WebResourceRequest webResourceRequest, Bundle bundle) {
        WebResourceResponse webResourceResponse = null;
        if (enableHybrid) {
            if (null != webResourceRequest) {
                // Unlike the other two forms, this one offers the request to the local server on
                // every API level, as long as the request is not null.
                webResourceResponse = x5LocalServer.shouldInterceptRequest(webView, webResourceRequest);
                if (null != webResourceResponse) {
                    return webResourceResponse;
                }
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                }
            }
        }
        webResourceResponse = super.shouldInterceptRequest(webView, webResourceRequest, bundle);
        return webResourceResponse;
    }

    public void setLightAppListener(ILightAppListener mLightAppListener) {
        this.mLightAppListener = mLightAppListener;
    }

    public void setOnKeyBackFlag(boolean mFlag) {
        this.mOnKeyBack = mFlag;
    }

    public void setAsynLoadUrl(boolean isAsynLoadUrl) {
        // The flag is per thread: it only affects the bridge call running on the calling worker
        // thread.
        this.isAsynLoadUrl.set(isAsynLoadUrl);
    }

    public boolean isAsynLoadUrl() {
        return Boolean.TRUE.equals(isAsynLoadUrl.get());
    }

    public void AsynloadResult(LightAppNativeRequest req, LightAppNativeResponse resp, boolean isLoad) {
        // Hands delivery to processUrlUtil. The isLoad value passed from paserJSBirdgeSchema is
        // always true.
        processUrlUtil.AsynloadResult(req, resp, isLoad);
    }

}
