/*
 * Routes a WebView's events to light-app native handling. URLs that start with "xuntong:" or
 * "cloudhub" are bridge calls, whether they arrive as loaded resources or as navigations. Each one
 * is parsed on a worker pool and run through ProcessUrlUtil, and its reply goes out through
 * AsynloadResult unless the worker marked it for a later reply. Tel, sms, smsto, mailto, weixin
 * and alipays links open through an Intent. Page start and finish go to an optional listener, and
 * in hybrid mode requests are first offered to a local server that shares the pool.
 */
package com.dornemex.xuntong.lightapp.runtime.androidwk;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.util.Log;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.melvenix.android.ui.fragment.WorkBenchFragment;
import com.melvenix.android.util.KLog;
import com.dornemex.eas.eclite.ui.utils.LogUtil;
import com.dornemex.xuntong.lightapp.runtime.LightAppNativeRequest;
import com.dornemex.xuntong.lightapp.runtime.LightAppNativeResponse;
import com.dornemex.xuntong.lightapp.runtime.iinterface.ILightAppListener;
import com.dornemex.xuntong.lightapp.runtime.js.Js;
import com.dornemex.xuntong.lightapp.runtime.js.ProcessUrlUtil;
import com.dornemex.xuntong.lightapp.runtime.localserver.WkLocalWebViewServer;
import com.dornemex.xuntong.lightapp.runtime.view.viewbase.IJsUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class WkWebViewClient extends WebViewClient {
	public static int NUM_THREADS = 20;

	ProcessUrlUtil processUrlUtil;

	private ILightAppListener mLightAppListener;
	
	private boolean enableHybrid=false;

	protected IJsUtils iJs;
	protected ExecutorService executorSevice;
	
	private WkLocalWebViewServer wkLocalServer;

	public boolean isEnableHybrid() {
		return enableHybrid;
	}

	public void setEnableHybrid(boolean enableHybrid) {
		this.enableHybrid = enableHybrid;
	}

	public WkWebViewClient(IJsUtils jsContext,Js js) {
		this.iJs = jsContext;
		// The core pool has 2 threads and can grow to 20; extra threads end after 50 idle seconds.
		// A SynchronousQueue holds no tasks, so each execute hands its task straight to a thread.
		executorSevice = new ThreadPoolExecutor(2, 20, 50, TimeUnit.SECONDS, new SynchronousQueue<Runnable>());
		processUrlUtil = new ProcessUrlUtil(jsContext,js);
		// The local server gets this same executor, so shutting it down in onDestroy affects both
		// users.
		wkLocalServer = new WkLocalWebViewServer(jsContext.getIJsContext(),executorSevice);
		
	}

	
	@Override
	public void onLoadResource(WebView view, String loadUrl) {
		super.onLoadResource(view, loadUrl);
		String url = loadUrl;
		// If there is no "/", lastIndexOf gives -1, so the whole URL is searched for "?".
		int firstIndex = url.lastIndexOf("/");
		String lastStr = url.substring(firstIndex+1, url.length());
		Date dateNow =new Date();
		SimpleDateFormat sdf=new SimpleDateFormat("yyyyMMddHHmmss");
		String dataNowStr =sdf.format(dateNow);
		// For example, "a/b.js" gains "?authcode=…", while "a/b.js?v=1" gains "&authcode=…". The
		// greetime value is the current local time as yyyyMMddHHmmss.
		if(lastStr.indexOf("?")==-1){		
			url += "?authcode="+WorkBenchFragment.AUTHCODE+"&greetime="+dataNowStr+"&callback="+WorkBenchFragment.AUTHCODE;
		}else{
			url += "&authcode="+WorkBenchFragment.AUTHCODE+"&greetime="+dataNowStr+"&callback="+WorkBenchFragment.AUTHCODE;
		}
		// The decorated URL goes through bridge parsing, which does nothing with URLs that lack
		// the two bridge prefixes.
		paserJSBirdgeSchema(url);
		
	}
	
	private String INNER_SCHEMA_HEAD = "http:|ftp:|";
	private String reDirectedUrl = null;
	private boolean isFirstUrl = true;
	private String mFirstUrl = "";
	private boolean mOnKeyBack = false;
	private final ThreadLocal<Boolean> isAsynLoadUrl = new ThreadLocal<Boolean>();//每个桥调用在自己的工作线程上标记是否异步回调
	/**
	 * 分析一下用户设置的 跳转链接请求
	 * 实现编程跳转
	 * 
	 * @param loadUrl
	 * @return 是否处理成功
	 */
	public boolean paserJSBirdgeSchema(String loadUrl) {
		final String url =loadUrl;
		
		// Returning true marks the URL as consumed even when no task was submitted, for example
		// when iJs is null, the pool is shut down or the screen is finishing.
		if (url.startsWith("xuntong:") || url.startsWith("cloudhub")) {

			KLog.d("WkWebViewClient11", "onLoadResource url:" + url);
			
			try {
				if(iJs !=null){
					 // Calls that arrive after shutdown or while the screen is finishing are
					 // dropped without any reply.
					 if (!executorSevice.isShutdown()&& !iJs.isIjsFinishing()) {
						executorSevice.execute(new Runnable() {
							public void run() {
								LightAppNativeRequest req = new LightAppNativeRequest();
								LightAppNativeResponse resp = new LightAppNativeResponse();
								try {
									req.parse(url);
									processUrlUtil.process(req, resp);
								} catch (Exception e) {
									// A parse or processing exception becomes a failed response,
									// so the page still receives an answer.
									resp.fail(e.getMessage());
								}
								// A handler that will answer later sets the thread-local flag
								// during process. Here the flag is cleared instead of replying, so
								// the reused pool thread starts its next call with false.
								if(!isAsynLoadUrl()){
									AsynloadResult(req, resp,true);
								}else{
									setAsynLoadUrl(false);
								}
							}
						});
					 
				 }
				}else if(iJs !=null){
					 if (!executorSevice.isShutdown()&& !iJs.getIJsActivity().isFinishing()) {
						executorSevice.execute(new Runnable() {
							public void run() {
								LightAppNativeRequest req = new LightAppNativeRequest();
								LightAppNativeResponse resp = new LightAppNativeResponse();
								try {
									req.parse(url);
									processUrlUtil.process(req, resp);
								} catch (Exception e) {
									resp.fail(e.getMessage());
								}
								if(!isAsynLoadUrl()){
									AsynloadResult(req, resp,true);
								}else{
									setAsynLoadUrl(false);
								}
							}
						});
					 
				 
				}
				}else if(iJs !=null){
					if (!executorSevice.isShutdown()&& !iJs.getIJsActivity().isFinishing()) {
					executorSevice.execute(new Runnable() {
						public void run() {
							LightAppNativeRequest req = new LightAppNativeRequest();
							LightAppNativeResponse resp = new LightAppNativeResponse();
							try {
								req.parse(url);
								processUrlUtil.process(req, resp);
							} catch (Exception e) {
								resp.fail(e.getMessage());
							}
							if(!isAsynLoadUrl()){
								AsynloadResult(req, resp,true);
							}else{
								setAsynLoadUrl(false);
							}
						}
					});
				 
			
				}
				}
				
			} catch (Exception e) {
				// Exceptions from submitting are only logged, and the URL still counts as handled.
				LogUtil.e("WkWebViewClient","WkWebViewClient:"+e.getMessage());
			}
			return true;
		}
		return false;

	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		KLog.d("WkWebViewClient", "shouldOverrideUrlLoading url:" + url);
		// A true result tells the WebView not to load the URL itself.
		boolean result = true;
		
		boolean isProcess = paserJSBirdgeSchema(url);

		// 如果是 xuntong协议则本拦截器处理
		// 而且如果重复跳转的话，则直接返回键时退出界面
		if (isProcess) {
		
		}else if(url !=null && url.equals(reDirectedUrl) && mFirstUrl.equals(view.getUrl()) && mOnKeyBack){
		
			// This branch needs the back flag to be set, the URL to equal the first recorded
			// navigation and the view to still show the first started page. It stops loading and
			// closes the screen instead of navigating again.
			view.stopLoading();
			if(iJs !=null){
				iJs.finishActivity();
			}
			mOnKeyBack =false;
		} else {
			// Any other navigation clears the back flag, so the flag only affects the next
			// navigation.
			mOnKeyBack =false;
			// 记录第一次跳转的url
			if (!url.startsWith("xuntong:") && reDirectedUrl == null) {
				// Only the first non-bridge navigation is recorded, and later navigations never
				// overwrite it.
				reDirectedUrl = url;
			}
			// 处理电话、短信等外部协议
			if (url.startsWith("tel:") || url.startsWith("sms:")
					|| url.startsWith("smsto:") || url.startsWith("mailto:") 
					|| url.startsWith("weixin:")
					|| url.startsWith("alipays:") ) {
				try {
					// These schemes go to the system with ACTION_VIEW, and result stays true so
					// the WebView does not try to load them. A failure such as having no app to
					// handle the link is only logged.
					Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
					if(iJs !=null){
						iJs.startIjsActivity(intent);
					}else if(iJs !=null){
						iJs.getIJsActivity().startActivity(intent);
					}else if(iJs !=null){
						iJs.getIJsActivity().startActivity(intent);
					}
				} catch (Exception e) {
					Log.e("WkWebViewClient", e.getMessage());
				}
			} else {
				// Ordinary links fall back to the default WebViewClient decision.
				result = super.shouldOverrideUrlLoading(view, url);
			}
		}

		return result;
	}

	public void AsynloadResult(LightAppNativeRequest req,
			LightAppNativeResponse resp,boolean isLoad) {

		processUrlUtil.AsynloadResult(req, resp,isLoad);
	}
	
	
	/**
	 * After shutdown the pool accepts no new tasks, and bridge calls check isShutdown before they
	 * submit.
	 */
	public void onDestroy() {
		if(executorSevice!=null){
			executorSevice.shutdown();
		}
	}

	@Override
	 public void  onPageStarted(WebView view, String url, Bitmap favicon) {
	  // mFirstUrl is captured once for the life of this client, not once per page.
	  if(isFirstUrl){
	   mFirstUrl = url;
	   isFirstUrl = false;
	  }
	  super.onPageStarted(view, url, favicon);
	  if(mLightAppListener !=null){
		  mLightAppListener.onPageStarted(view, url, favicon);
	  }
	 }
	 
	 
	@Override
	public void onPageFinished(WebView view, String url) {
		super.onPageFinished(view, url);
		// Finishing a page clears the back flag, so a back press only matters until the current
		// load ends.
		mOnKeyBack =false;
		if(mLightAppListener !=null){
			mLightAppListener.onPageFinished(view, url);
		}
	
	}
	
	@Override     
	public void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {   
	       // 证书有误时取消加载
	       super.onReceivedSslError(webView, sslErrorHandler, sslError);  
	}
	
	
	@Override
	public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
		 // API 21 and above use this request-object overload, and older APIs use the string
		 // overload below. The opposite SDK checks keep the local server from being asked twice. A
		 // null response falls through to normal loading.
		 if (enableHybrid&&Build.VERSION.SDK_INT >= 21) {
			 KLog.d("localwebserver", "shouldInterceptRequest request:"+request.getUrl().toString());
			 WebResourceResponse response = wkLocalServer.shouldInterceptRequest(view, request);
			 if(response !=null){
				 return response;
			 }
		 }
		
		return super.shouldInterceptRequest(view, request);
	}
	
	
	@Override
	public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
		 if (enableHybrid&&Build.VERSION.SDK_INT < 21) {
			 KLog.d("localwebserver", "shouldInterceptRequest request:"+url);
			 // Outside hybrid mode, or when the local server returns null, the request loads
			 // normally.
			 WebResourceResponse response = wkLocalServer.shouldInterceptRequest(view, url);
			 if(response !=null){
				 return response;
			 }
		 }	
		return super.shouldInterceptRequest(view, url);
	}

	public void setLightAppListener(ILightAppListener mLightAppListener) {
		this.mLightAppListener = mLightAppListener;
	}
	
	/**
	 * Arms the repeat-navigation check in shouldOverrideUrlLoading until the next navigation or
	 * page finish clears it.
	 */
	public void setOnKeyBackFlag(boolean flag) {
		mOnKeyBack = flag;
	}

	public boolean isAsynLoadUrl() {
		// Boolean.TRUE.equals treats a thread that never set the flag, where the value is null, as
		// false.
		return Boolean.TRUE.equals(isAsynLoadUrl.get());
	}

	public void setAsynLoadUrl(boolean isAsynLoadUrl) {
		this.isAsynLoadUrl.set(isAsynLoadUrl);
	}
	

}
