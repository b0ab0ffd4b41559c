/*
 * Wraps an Android WebView taken from the host activity's layout, configures it, and installs a
 * WkWebViewClient and an anonymous WkWebViewChromeClient, then serves the IWebView calls the
 * runtime makes. onCreate must run first because it sets wkWebView, webviewClient and
 * webviewChromeClient, and most other methods use them without a null check. setAppid must come
 * before onCreate for the user-agent choice to see it. A page's file request is parked in one of
 * the two upload callbacks while iJs or js opens a picker, and onReceiveValue later answers and
 * clears it. onDestroy detaches and destroys the view and shuts down the client's thread pool.
 */
package com.dornemex.xuntong.lightapp.runtime.androidwk;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.DownloadListener;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.dornemex.eas.eclite.model.Me;
import com.dornemex.xuntong.lightapp.runtime.LightAppNativeRequest;
import com.dornemex.xuntong.lightapp.runtime.LightAppNativeResponse;
import com.dornemex.xuntong.lightapp.runtime.iinterface.ILightAppListener;
import com.dornemex.xuntong.lightapp.runtime.iinterface.IWebView;
import com.dornemex.xuntong.lightapp.runtime.iinterface.IWebViewStateChange;
import com.dornemex.xuntong.lightapp.runtime.js.Js;
import com.dornemex.xuntong.lightapp.runtime.view.viewbase.IJsUtils;

import java.io.File;

public class WkWebView extends IWebView<WebView,WkWebViewClient,WkWebViewChromeClient> {
	private WebView wkWebView;
	/**
	 * Pending single-file callback from the openFileChooser overloads; non-null means the page
	 * still waits for an answer.
	 */
	public ValueCallback<Uri> mUploadFileCallBack;
	/**
	 * Pending multi-file callback from onShowFileChooser, answered with a Uri array.
	 */
	public ValueCallback<Uri[]> mUploadFileCallBack_v500;
	/**
	 * Read only in onCreate, so it must be set before that call to affect the user agent.
	 */
	private 	String appid;
	
	IJsUtils iJs;
	Js js;
	public WkWebView(IJsUtils iJs,Js js) {
		super(iJs);
		this.iJs = iJs;
		this.js = js;
		
	}
	public void setAppid(String appid) {
		this.appid = appid;
	}
	@Override
	public void onCreate(int webviewRID){
		// The id must name a WebView in the activity's current layout, or the cast or the next
		// call throws.
		wkWebView=(WebView) iJs.getIJsActivity().findViewById(webviewRID);	
			
		wkWebView.clearCache(true);
		webviewClient = new WkWebViewClient(iJs,js);
		// userAgent is inherited and this appends the platform default to whatever it already
		// holds, so each onCreate call appends again.
		userAgent+=wkWebView.getSettings().getUserAgentString();
		
		wkWebView.setWebViewClient(webviewClient);
		 wkWebView.getSettings().setJavaScriptEnabled(true);
		 // For that one appid the page keeps the platform default user agent; any other value,
		 // null included, gets the combined string.
		 if (!"80009".equals(appid)) {
			 wkWebView.getSettings().setUserAgentString(userAgent);
		}
		 wkWebView.getSettings().setSupportZoom(true);
		 wkWebView.getSettings().setBuiltInZoomControls(true);
		 wkWebView.getSettings().setUseWideViewPort(true);
		 wkWebView.getSettings().setSavePassword(false);
		 wkWebView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
		 // The named JavaScript interfaces are removed so page script cannot reach them.
		 if(android.os.Build.VERSION.SDK_INT>10) {
		 	 wkWebView.getSettings().setDisplayZoomControls(false);
		 	 wkWebView.removeJavascriptInterface("accessibility");
		 	 wkWebView.removeJavascriptInterface("accessibilityTraversal");
			 wkWebView.removeJavascriptInterface("searchBoxJavaBridge_");
			
		 }
		 /**
		  * 在5.0开发者可以根据情况使用 WebSettings.setMixedContentMode(int) 
		  * 在 KITKAT及之前，webview默认是允许加载http与https混合内容的，5.0之后，webview默认不再允许加载http与https混合内容
		  */
		 if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			 // On API 21+ an https page may not load http subresources.
			 wkWebView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
		 }
		
		if (Build.VERSION.SDK_INT > 16) {
		
			try {
				// The catch lets onCreate go on if a device lacks this method.
				wkWebView.getSettings().setMediaPlaybackRequiresUserGesture(true);
			} catch (NoSuchMethodError e) {
			}
		}
		
		
		WebSettings webSettings =wkWebView.getSettings();  
		// The minimums keep text from being drawn below 8 even when the page asks for smaller.
		int defaultMinimumFontSize = 8;
		int defaultLogicalFontSize = 8;
		int defaultDefaultFontSize = 16;
		int defaultDefaultFontSizeFixedFontSize = 13;
		webSettings.setMinimumFontSize(defaultMinimumFontSize);
		webSettings.setMinimumLogicalFontSize(defaultLogicalFontSize);
		webSettings.setDefaultFontSize(defaultDefaultFontSize);
		webSettings.setDefaultFixedFontSize(defaultDefaultFontSizeFixedFontSize);	
		 
		webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
		webSettings.setDomStorageEnabled(true);
		// 1024*1024*10 = 10,485,760 bytes of app cache.
		webSettings.setAppCacheMaxSize(1024*1024*10);
		String cacheDirPath = iJs.getIJsContext().getApplicationContext().getDir("lightapp", Context.MODE_PRIVATE).getPath();
		
		// The app cache is kept per user: with openId "u1" the path ends in "/u1"; with a null
		// openId it ends in a bare separator, so such users share the parent directory.
		String webCacheDirPath = cacheDirPath + File.separator
				+ (Me.get().openId != null ? Me.get().openId : "");
		webSettings.setAppCachePath(webCacheDirPath);
		webSettings.setAllowFileAccess(true);
		webSettings.setAppCacheEnabled(true);
		webSettings.setDatabaseEnabled(true);
		// The geolocation database goes in a "database" sub-path of the same private directory.
		String databasePath = cacheDirPath+File.separator+"database";
		webSettings.setGeolocationEnabled(true);
        webSettings.setGeolocationDatabasePath(databasePath);
		
		
		// Downloads are not saved in the app: the URL is handed to whatever activity views it, and
		// a failure such as no matching app is only printed.
		wkWebView.setDownloadListener(new DownloadListener() {
			@Override
			public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype,
					long contentLength) {
				
				try {
					Uri uri = Uri.parse(url);
					Intent intent = new Intent(Intent.ACTION_VIEW, uri);
					iJs.getIJsContext().startActivity(intent);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		
		
		// Progress and title are forwarded to iJs; file requests are stored and routed to a
		// picker.
		webviewChromeClient= new WkWebViewChromeClient(iJs) {
			
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				super.onProgressChanged(view, newProgress);
				iJs.onProgressChanged(newProgress);
			}
			
			@Override
			public void openFileChooser(ValueCallback<Uri> uploadFile, String acceptType, String capture) {
				mUploadFileCallBack = uploadFile;
				if(acceptType.equals("file/*"))
					js.selectPicFileAndLocalFile();
				else
					iJs.selectPicFile();
			}
			@Override
			public void openFileChooser(ValueCallback<Uri> uploadFile, String acceptType) {
				mUploadFileCallBack = uploadFile;
				if(acceptType.equals("file/*"))
					js.selectPicFileAndLocalFile();
				else
					iJs.selectPicFile();
				
			}
			@Override
			public void openFileChooser(ValueCallback<Uri> uploadFile){
				mUploadFileCallBack = uploadFile;
				iJs.selectPicFile();
			}
			
			// fileChooserParams are not read, so the picture picker always opens.
			@Override
            public boolean onShowFileChooser( WebView webView, ValueCallback<Uri[]> filePathCallback,WebChromeClient.FileChooserParams fileChooserParams)
            {
                // An unanswered earlier callback gets null first, since WebView expects exactly
                // one answer per callback; returning true promises this one will be answered.
                if(mUploadFileCallBack_v500!=null)
                    mUploadFileCallBack_v500.onReceiveValue(null);
                mUploadFileCallBack_v500=filePathCallback;
                iJs.selectPicFile();
                return true;
            }
			
			@Override
			public void onReceivedTitle(WebView view, String title) {
				super.onReceivedTitle(view, title);
				iJs.setTitleBarTitle(title);
			}
		};
		// The chrome client needs the webview client set in this call, so the client must be built
		// before this line.
		webviewChromeClient.setWkWebViewClient(webviewClient);
		wkWebView.setWebChromeClient(webviewChromeClient);
	}
	@Override
	public WebView getWebView() {
		return wkWebView;
	}
	@Override
	public WkWebViewClient getWebViewClient() {
		return webviewClient;
	}
	@Override
	public WkWebViewChromeClient getWebViewChromeClient() {
		return webviewChromeClient;
	}
	@Override
	public void disableUseWideViewPort() {
		// Uses the inherited webView field, not wkWebView, and does nothing while that field is
		// null.
		if(webView!=null){
			webView.getSettings().setUseWideViewPort(false);
		}
	}
	@Override
	public void loadUrl(String url) {
		wkWebView.loadUrl(url);
	}
	@Override
	public void loadData(String data,String mimeType,String encoding){
		wkWebView.loadData(data,mimeType,encoding);
	}
	@Override
	public void reload() {
		if(wkWebView!=null){
			wkWebView.reload();
		}
	}
	@Override
	public String getUrl() {
		
		return wkWebView.getUrl();
	}
	@Override
	public String getWebTitle() {
		
		return wkWebView.getTitle();
	}
	@Override
	public boolean canGoForward() {
		
		return wkWebView.canGoForward();
	}
	@Override
	public void goForward() {
		
		wkWebView.goForward();
	}
	@Override
	public boolean canGoBack() {
		
		return wkWebView.canGoBack();
	}
	@Override
	public void goBack() {
		
		wkWebView.goBack();
	}
	@Override
	public boolean hasValueCallback() {
		return  (mUploadFileCallBack!=null)?true:((mUploadFileCallBack_v500!=null)?true:false);
	}
	/**
	 * While a custom (full-screen) video view is shown, back hides it and returns true to consume
	 * the key; otherwise false lets the caller handle back.
	 */
	@Override
	public boolean onWebChromClientBack(){
		boolean _result = false ;
		if(webviewChromeClient != null && webviewChromeClient.getVideoView() != null){
			webviewChromeClient.onHideCustomView();
			_result = true;
			return _result;
		}
		return _result;
	}
	@Override
	public void asynloadResult(LightAppNativeRequest req,LightAppNativeResponse resp,boolean isLoad) {
		webviewClient.AsynloadResult(req, resp, isLoad);
	}
	@Override
	public void setAsynLoadUrl(boolean isLoad) {
		webviewClient.setAsynLoadUrl(isLoad);
	}
	@Override
	public void setOnKeyBackFlag(boolean flag) {
		if(webviewClient !=null ){
			webviewClient.setOnKeyBackFlag(flag);
		}
	}
	@Override
	public void onReceiveValue(Uri result, Uri[] results) {
		// Each pending callback is answered and then cleared, so a later choice never goes to a
		// callback that already has its answer.
		if (mUploadFileCallBack != null) {
			mUploadFileCallBack.onReceiveValue(result);
            mUploadFileCallBack = null;
        }
		if (mUploadFileCallBack_v500 != null) {
			mUploadFileCallBack_v500.onReceiveValue(results);
			mUploadFileCallBack_v500 = null;
		}
	}
	@Override
	public void setOnTouchListener(View.OnTouchListener userinfoTouchListener) {
		wkWebView.setOnTouchListener(userinfoTouchListener);
	}
	@Override
	public void setOnLongClickListener(View.OnLongClickListener longClickListener) {
		
		wkWebView.setOnLongClickListener(longClickListener);
	}
	@Override
	public void setLightAppListener(ILightAppListener lightAppListener) {
		webviewClient.setLightAppListener(lightAppListener);
	}
	@Override
	public void setWebViewStateChange(
			IWebViewStateChange webViewStateChange) {
		webviewChromeClient.setWebViewStateChange(webViewStateChange);
	}
	/**
	 * The view is stopped and removed from its parent before destroy; any exception is printed and
	 * the remaining steps, including the pool shutdown, are skipped.
	 */
	@Override
	public void onDestroy() {
		try {
			wkWebView.stopLoading();
			ViewGroup viewGroup = (ViewGroup) wkWebView.getParent();
			if (viewGroup != null) {
				viewGroup.removeView(wkWebView);
			}
			wkWebView.clearHistory();
			wkWebView.destroy();
			webviewClient.onDestroy();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	@Override
	public void enableHybrid(boolean enableHybrid) {
		// Before onCreate there is no client, so the setting is dropped.
		if(webviewClient != null){
			webviewClient.setEnableHybrid(enableHybrid);
		}
		
	}

}
