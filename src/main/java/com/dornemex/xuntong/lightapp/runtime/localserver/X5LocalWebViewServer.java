package com.dornemex.xuntong.lightapp.runtime.localserver;

import android.content.Context;
import android.net.Uri;

import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;
import com.tencent.smtt.sdk.WebView;

import java.util.concurrent.ExecutorService;

/** X5 内核的本地资源服务，与 WkLocalWebViewServer 相同，只是类型取自 X5。 */
public class X5LocalWebViewServer {

    private final Context context;
    private final ExecutorService executorService;

    public X5LocalWebViewServer(Context context, ExecutorService executorService) {
        this.context = context;
        this.executorService = executorService;
    }

    public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
        return shouldInterceptRequest(view, request.getUrl() == null ? null : request.getUrl().toString());
    }

    public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
        LocalResource res = LocalResource.find(context, url == null ? null : Uri.parse(url));
        if (res == null) {
            return null;
        }
        return new WebResourceResponse(res.mimeType, "UTF-8", res.stream);
    }
}
