/*
 * Routes every page navigation and selected resource requests of the browser. Navigations go first
 * to the plugin manager, device schemes open external activities, and everything else reloads in
 * the view. The loadingFinished and redirect flags, shared across callbacks, let onPageFinished
 * tell a final page from one that was redirected away, and only a final page triggers policy-based
 * autofill.
 */
package com.lanretia.browser;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.util.Log;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.HttpAuthHandler;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.lanretia.browser.util.EMMLightAppAutoFilInUtils;
import com.lanretia.log.DebugLogger;
import com.lanretia.secure.policy.util.EMMPolicyDataUtil;

import java.net.URL;
import java.net.URLConnection;

public class EMMWebViewClient extends WebViewClient {
	private EMMJSPluginManager jsManager;
	private Context mContext;
	private View mErrorView;
	/**
	 * Cleared when a page starts or a navigation is taken over, set again in onPageFinished unless
	 * a redirect was seen.
	 */
	boolean loadingFinished = true;
	/**
	 * Set when a navigation arrives before the previous page finished; cleared by the next
	 * onPageFinished that sees it.
	 */
	boolean redirect = false;

	public EMMWebViewClient(EMMJSPluginManager jsManager, Context context) {
		this.jsManager = jsManager;
		this.mContext = context;
	}

	@Override
	public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
		DebugLogger.log(Log.VERBOSE, "EMMWebViewClient", "shouldInterceptRequest url:" + url);
		// Only URLs containing this fixed attachment prefix are fetched here, after proxy
		// rewriting, and streamed back with the connection's Content-Type and encoding header; on
		// failure the default handling takes over.
		if (url.contains("http://10.2.4.53/Workflow/AttachFiles")) {
			WebResourceResponse response = null;

			if (jsManager.getWebView().getEMMSettings().getProxy() != null) {
				url = jsManager.getWebView().getEMMSettings().getProxy().formatUrl(url);
			}
			DebugLogger.log(Log.VERBOSE, "EMMWebViewClient", "shouldInterceptRequest formatUrl:" + url);
			URL myurl;
			try {
				myurl = new URL(url);
				URLConnection httpsConnection = myurl.openConnection();
				response = new WebResourceResponse(httpsConnection.getContentType(), httpsConnection.getHeaderField("encoding"), httpsConnection.getInputStream());
				return response;
			} catch (Exception e) {
			    DebugLogger.log(Log.INFO, "EMMWebViewClient", " e:" + e.getMessage());
			}
		}

		return super.shouldInterceptRequest(view, url);
	}

	/**
	 * Always returning true means the view never follows a link itself: emm-services links go to
	 * plugins, mailto, geo, tel and sms open a VIEW activity marked formEMM, intent: links are
	 * dropped, and other URLs reload through view.loadUrl.
	 */
	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		DebugLogger.log(Log.VERBOSE, "EMMWebViewClient", "shouldOverrideUrlLoading url:" + url);
		if (!loadingFinished) {
			redirect = true;
			DebugLogger.log(Log.VERBOSE, "EMMWebViewClient", "shouldOverrideUrlLoading redirect:" + redirect);
		}

		loadingFinished = false;
		if (!this.jsManager.conversionLink(url)) {
			if (((url != null) && (url.startsWith("mailto:"))) || ((url != null) && (url.startsWith("geo:")))
			        || ((url != null) && (url.startsWith("tel:")))
					|| ((url != null) && (url.startsWith("sms:")))) {
				Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(url));
				intent.putExtra("formEMM", true);
				this.jsManager.getCtx().getActivity().startActivity(intent);
			} else {
				if (!url.startsWith("intent:")) {
					view.loadUrl(url);
				}
			}
		}
		return true;
	}

	@Override
	public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
		// Any certificate error cancels the load.
		handler.cancel();
	}
	
	@Override
	public void onReceivedHttpAuthRequest(WebView webView,
			HttpAuthHandler httpAuthHandler, final String host, String realm) {
		if (jsManager.getCtx() != null) {
			jsManager.getCtx().onReceivedHttpAuthRequest(webView, httpAuthHandler, host, realm);
		}
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		CookieManager cookieManager = CookieManager.getInstance();
		// Cookies are copied into the EMM settings even for pages that were redirected away.
		String cookie = cookieManager.getCookie(url);
		if (cookie != null) {
			jsManager.setCookie(cookie);
		}

		if (!redirect) {
			loadingFinished = true;
			DebugLogger.log(Log.VERBOSE, "EMMWebViewClient", "shouldOverrideUrlLoading loadingFinished:" + loadingFinished);
		}

		// Example: page A starts, a server redirect reaches shouldOverrideUrlLoading before A
		// finishes and sets redirect; A's onPageFinished skips autofill and clears redirect, and
		// the target's onPageFinished runs it.
		if (loadingFinished && !redirect) {
			String appCode = jsManager.getWebView().getEMMSettings().getAppCode();
			
			String policyId = EMMPolicyDataUtil.getPolicyIdByAppCode(mContext, appCode);
			if (policyId != null) {
				EMMLightAppAutoFilInUtils.autoLightAppFillUserAndPass(mContext, url, policyId, jsManager);
			}
		} else {
			redirect = false;
		}
		super.onPageFinished(view, url);
	}

	@Override
	public void onPageStarted(WebView webView, String url, Bitmap favicon) {
		loadingFinished = false;
		super.onPageStarted(webView, url, favicon);
	}

	@Override
	public void onLoadResource(WebView view, String url) {
		super.onLoadResource(view, url);
	}

}
