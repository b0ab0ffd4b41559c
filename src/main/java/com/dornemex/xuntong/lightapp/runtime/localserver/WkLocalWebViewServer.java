package com.dornemex.xuntong.lightapp.runtime.localserver;

import android.content.Context;
import android.net.Uri;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

import java.util.concurrent.ExecutorService;

/**
 * 系统内核的本地资源服务：启用混合模式后，页面请求的桥脚本与本地混合应用的文件由本地给出
 * （见 LocalResource），其余请求照常走网络。
 */
public class WkLocalWebViewServer {

    private final Context context;
    private final ExecutorService executorService;

    public WkLocalWebViewServer(Context context, ExecutorService executorService) {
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
