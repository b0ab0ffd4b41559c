/*
 * Base for native plugins invoked from web page script. The host calls initialize once with the
 * browser interface and web view, then calls execute for each EMMJSMethod. Subclasses answer
 * through loadSuccess or loadError, which run the method's named JS callback in the web view with
 * the invoke id and a message. onActivityResult is an empty hook for plugins that start
 * activities.
 */
package com.lanretia.browser.plugin;

import android.content.Context;
import android.content.Intent;

import com.lanretia.browser.EMMBrowserInterface;
import com.lanretia.browser.EMMWebView;
import com.lanretia.browser.entity.EMMJSMethod;

public abstract class EMMJSPlugin {

	public static final int REQUEST_PICS_CODE = 201;
	public static final int RESULT_PICS_OK_CODE = 101;
	public static final int REQUEST_CAMERA_CODE = 202;
	public static final int REQUEST_QRCODE_CODE = 203;


	public static final String EXTRA_JSMETHOD = "extra_jsmethod";
	public EMMBrowserInterface ctx;
	public String id;
	public Context mContext;
	public EMMWebView mWebView;

	public EMMJSPlugin() {

	}

	public void initialize(EMMBrowserInterface ctx, EMMWebView webView) {
		assert this.ctx == null;
		this.ctx = ctx;
		this.mContext = ctx.getActivity();
		this.mWebView = webView;
	}


	public void onActivityResult(int requestCode, int resultCode, Intent intent) {

	}

	public abstract boolean execute(EMMJSMethod jsMethod);

	public void loadSuccess(EMMJSMethod jsMethod, String msg) {
		mWebView.loadUrl("javascript:" + jsMethod.getOncallback() + "('"
				+ jsMethod.getInvokeID() + "','" + escapeJsString(msg) + "')");
	}

	private static String escapeJsString(String s) {
		if (s == null) {
			return null;
		}
		StringBuilder sb = new StringBuilder(s.length() + 16);
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			if (c == '\\' || c == '\'') {
				sb.append('\\').append(c);
			} else if (c < 0x20 || c == '<' || c == '>' || c == 0x2028 || c == 0x2029) {
				sb.append(String.format("\\u%04x", (int) c));
			} else {
				sb.append(c);
			}
		}
		return sb.toString();
	}

	public void loadError(EMMJSMethod jsMethod, String msg) {
		mWebView.loadUrl("javascript:" + jsMethod.getErrorcallback() + "('"
				+ jsMethod.getInvokeID() + "','{\"msg\":\"" + escapeJsString(msg) + "\"}')");
	}

}
