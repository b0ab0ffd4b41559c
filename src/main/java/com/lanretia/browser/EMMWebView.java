/*
 * A WebView that carries its own EMMWebViewSettings, created in every constructor, and sends
 * outgoing http and https URLs through the proxy those settings hold. Browser settings are not
 * applied at construction: initialize must be called with the app, once per view, before pages
 * load.
 */
package com.lanretia.browser;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.os.Build.VERSION;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.lanretia.appstore.entity.App;
import com.lanretia.log.DebugLogger;

public class EMMWebView extends WebView {

	private Context mContext;
	private EMMWebViewSettings mEMMSettings;
	@Override
	public void setWebChromeClient(WebChromeClient client) {
		super.setWebChromeClient(client);
	}

	public EMMWebView(Context context) {
		super(context);
		mContext = context;
		mEMMSettings = new EMMWebViewSettings();
	}

	public EMMWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		mEMMSettings = new EMMWebViewSettings();
	}

	public EMMWebView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
		mEMMSettings = new EMMWebViewSettings();
	}
	
	/**
	 * Never null after construction; EMMJSPluginManager writes cookies into it and
	 * EMMWebViewClient reads its proxy and app code.
	 */
	public EMMWebViewSettings getEMMSettings(){
		return mEMMSettings;
	}

	public void initialize(App app){
		initWebViewSettings(app);
	}

	@SuppressLint("NewApi")
	private void initWebViewSettings(App app) {
		final WebSettings settings = getSettings();
		settings.setJavaScriptEnabled(true);
		if (VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
		}
		if(VERSION.SDK_INT >= Build.VERSION_CODES.ECLAIR_MR1) {
			settings.setDomStorageEnabled(true); 
		}
		if(VERSION.SDK_INT >= Build.VERSION_CODES.ECLAIR) {
			 settings.setDatabaseEnabled(true); 
			 final String dir = mContext.getDir("databases", Context.MODE_PRIVATE).getPath(); 
			 settings.setDatabasePath(dir);
		}
		if(VERSION.SDK_INT >= Build.VERSION_CODES.ECLAIR_MR1) {
			settings.setAppCacheEnabled(true); 
			settings.setLoadWithOverviewMode(true);
		}
		if(VERSION.SDK_INT >= Build.VERSION_CODES.CUPCAKE) {
			settings.setAllowFileAccess(true);
			settings.setBuiltInZoomControls(true);
			// The current agent is read and wrapped, so a second initialize call would wrap it
			// again.
			String ua = settings.getUserAgentString();
			settings.setUserAgentString("JQEMMSafeBrowser "+ua+".hxphone");
		}
		//应用商店中，应用是否需要缓存。
		if (app != null && TextUtils.equals("1", app.getIenablecache())) {
			// TextUtils.equals tolerates null, so only a getIenablecache value of exactly "1"
			// selects LOAD_NO_CACHE; a null app or any other value keeps LOAD_DEFAULT.
			settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		} else {
			settings.setCacheMode(WebSettings.LOAD_DEFAULT);
		}
		settings.setUseWideViewPort(true);
		if (VERSION.SDK_INT >= Build.VERSION_CODES.ECLAIR) {
			settings.setGeolocationEnabled(true);
		}
		
		settings.setSupportZoom(true);
        if (VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN) {
        	getSettings().setMediaPlaybackRequiresUserGesture(false);
        }
  	  if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
          // Removes these named JavaScript bridges from the view so pages cannot reach them.
          this.removeJavascriptInterface("accessibility");
          this.removeJavascriptInterface("accessibilityTraversal");
          this.removeJavascriptInterface("searchBoxJavaBridge_");
      }
  	  try {
          // Any exception is printed and ignored, leaving the earlier settings in place.
          settings.setSavePassword(false);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
    public void loadUrl(String url) {
        DebugLogger.log(Log.VERBOSE, "EMMWebView", "loadUrl:" + url);
        // Rewriting applies only when a proxy is set and the URL begins with http, which also
        // covers https; other schemes load unchanged.
        if (mEMMSettings != null && mEMMSettings.getProxy() != null
                && url.startsWith("http")) {
        	url = mEMMSettings.getProxy().formatUrl(url);
        }
        super.loadUrl(url);
    }
}
