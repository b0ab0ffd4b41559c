/*
 * Turns emm-services links raised by page JavaScript into calls on native plugins. A fixed table
 * maps each API name to an entry naming a plugin class, and several names can share one entry and
 * so one plugin. When a link arrives, its query is parsed into apiname, callbacks, invokeID and
 * param. The matching plugin is created on first use with the host interface and web view held
 * here, then reused for later calls.
 */
package com.lanretia.browser;

import com.lanretia.browser.entity.EMMJSMethod;
import com.lanretia.browser.plugin.BackListenerPlugin;
import com.lanretia.browser.plugin.ClosePlugin;
import com.lanretia.browser.plugin.EMMJSPlugin;
import com.lanretia.browser.plugin.EMMJSPluginEntry;
import com.lanretia.browser.plugin.FileDownloadPlugin;
import com.lanretia.browser.plugin.FileUploadPlugin;
import com.lanretia.browser.plugin.GetPicturePlugin;
import com.lanretia.browser.plugin.GpsPlugin;
import com.lanretia.browser.plugin.OpenAppPlugin;
import com.lanretia.browser.plugin.OpenQRCodePlugin;
import com.lanretia.browser.plugin.OpenUrlPlugin;
import com.lanretia.browser.plugin.SSOPlugin;
import com.lanretia.browser.plugin.SaveOrGetDataPlugin;
import com.lanretia.browser.plugin.UserInfoPlugin;
import com.lanretia.browser.plugin.ViewPicturePlugin;
import com.lanretia.log.DebugLogger;

import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

public class EMMJSPluginManager {

	private final static String TAG = EMMJSPluginManager.class.getSimpleName();
	private EMMWebView mWebView;
	private EMMBrowserInterface ctx;
	/**
	 * One map key per name in an entry; registering a name again replaces the earlier entry.
	 */
	private final HashMap<String, EMMJSPluginEntry> entries = new HashMap<String, EMMJSPluginEntry>();

	public EMMJSPluginManager(EMMBrowserInterface ctx, EMMWebView webView) {
		this.ctx = ctx;
		mWebView = webView;

		loadPlugin();
	}

	private void loadPlugin() {
		addService(new EMMJSPluginEntry(new String[] {"getSSOToken" } ,SSOPlugin.class.getName()));
		addService(new EMMJSPluginEntry(new String[] {"close" } ,ClosePlugin.class.getName()));
		addService(new EMMJSPluginEntry(new String[] {"viewPicture" } ,ViewPicturePlugin.class.getName()));
		addService(new EMMJSPluginEntry(new String[] {"getPicture"} ,GetPicturePlugin.class.getName()));
		addService(new EMMJSPluginEntry(new String[] {"getUserInfo"} ,UserInfoPlugin.class.getName()));
		addService(new EMMJSPluginEntry(new String[] {"fileDownload"} ,FileDownloadPlugin.class.getName()));
		addService(new EMMJSPluginEntry(new String[] {"fileUpload"} ,FileUploadPlugin.class.getName()));
		addService(new EMMJSPluginEntry(new String[] {"getLocation"} ,GpsPlugin.class.getName()));
		addService(new EMMJSPluginEntry(new String[] {"openUrlInBrowser"} ,OpenUrlPlugin.class.getName()));
		addService(new EMMJSPluginEntry(new String[] {"openQRCode"} ,OpenQRCodePlugin.class.getName()));
		// Both names map to the same entry, so saving and reading share one plugin instance.
		addService(new EMMJSPluginEntry(new String[] {"saveDataValue","getDataValue"} ,SaveOrGetDataPlugin.class.getName()));
		addService(new EMMJSPluginEntry(new String[] {"onBackPressed"} ,BackListenerPlugin.class.getName()));
		addService(new EMMJSPluginEntry(new String[] {"openApplication"},OpenAppPlugin.class.getName()));

	}

	protected boolean conversionLink(String link) {
		if (link.startsWith("emm-services")) {
			try {
				int kIndex = link.indexOf("://?");
				// skip past "://?" to the query parameters
				String formatParam = link.substring(kIndex + 4,link.length());
				String[] params = formatParam.split("&");
				Map<String,String> map = new HashMap<String,String>();
				for(String p:params){
					// Splitting on every = keeps only the text up to a second =, a later duplicate
					// key overwrites an earlier one, and a name with no = maps to an empty string.
					String[] entry = p.split("=");
					if(entry.length == 1){
						map.put(entry[0], "");
					}else{
						String value  = entry[1];
						if(value==null) {
							map.put(entry[0], "");
						}else{
							map.put(entry[0], URLDecoder.decode(value, "UTF-8"));
						}
					}
				}
				String apiname = map.get("apiname");

				String oncallback = map.get("oncallback");
				String errorcallback = map.get("errorcallback");
				String invokeID = map.get("invokeID");
				String param = map.get("param");

				EMMJSMethod jsMethod = new EMMJSMethod(apiname,oncallback, errorcallback, param, invokeID);
				EMMJSPluginEntry apientry = this.entries.get(apiname);
				// Unknown API names are ignored. Execution relies on createPlugin having stored
				// the new instance in plugin.
				if (apientry != null) {
					if (apientry.plugin == null){
						apientry.createPlugin(this.ctx, this.mWebView);
					}
					apientry.plugin.execute(jsMethod);
				}
			} catch (Exception e) {
				// A malformed escape or a plugin failure is only logged; the link still counts as
				// handled.
				DebugLogger.log(TAG, "dealJs",e);
			}
			return true;
		} else {
			return false;
		}
	}

	public void addService(EMMJSPluginEntry entry) {
		for (String serviceName : entry.service) {
			this.entries.put(serviceName, entry);
		}
	}

	public void setCookie(String cookie) {
		if(mWebView != null){
			mWebView.getEMMSettings().setCookie(cookie);
		}
	}

	/**
	 * Returns null for an unregistered service, otherwise the entry's plugin, creating it on first
	 * request just as conversionLink does.
	 */
	public EMMJSPlugin getPlugin(String service) {
		EMMJSPlugin plugin = null;
		EMMJSPluginEntry entry = entries.get(service);
		if (entry == null) {
			return plugin;
		}
		plugin = entry.plugin;
		if (plugin == null) {
			plugin = entry.createPlugin(this.ctx, this.mWebView);
		}
		return plugin;
	}

	public EMMWebView getWebView() {
		return mWebView;
	}

	public EMMBrowserInterface getCtx() {
		return ctx;
	}
}
