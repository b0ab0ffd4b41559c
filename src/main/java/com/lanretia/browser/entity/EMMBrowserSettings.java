/*
 * Serializable holder of the options for opening a web view: start url, app code, title, proxy,
 * file reader and JS plugin settings, plus sandbox and download switches. The getters and setters
 * only store and return values and never check or copy them, so callers share the objects they
 * pass in.
 */
package com.lanretia.browser.entity;

import com.lanretia.filereader.entity.EMMFileReaderSettings;

import java.io.Serializable;

/**
 * webview窗口设置
 */
public class EMMBrowserSettings implements Serializable{

	/**
	 * Fixed stream version id; changing it makes previously serialized settings fail to
	 * deserialize.
	 */
	private static final long serialVersionUID = -6851012943575905867L;
	private String url;// 启动的url
	private String appCode;//app的唯一标示code
	private String title;//webview顶部的title(预留)
	private EMMProxySettings proxySettings;//代理设置
	private EMMFileReaderSettings fileReaderSettings;//文件截图和阅读
	private EMMJSPluginPlus jsPluginPlus;//js扩展插件设置
	/**
	 * Both boolean switches default to false when never set, so an unset switch means not
	 * disabled.
	 */
	private boolean isDisableSanbox;
	private boolean isDisableDownload;
	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getAppCode() {
		return appCode;
	}

	public void setAppCode(String appCode) {
		this.appCode = appCode;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}


	public  EMMProxySettings getProxySettings() {
		return proxySettings;
	}

	public void setProxySettings( EMMProxySettings proxySettings) {
		this.proxySettings = proxySettings;
	}

	public EMMFileReaderSettings getFileReaderSettings() {
		return fileReaderSettings;
	}

	public void setFileReaderSettings(EMMFileReaderSettings fileReaderSettings) {
		this.fileReaderSettings = fileReaderSettings;
	}
	
	public EMMJSPluginPlus getJsPluginPlus() {
		return jsPluginPlus;
	}

	public void setJsPluginPlus(EMMJSPluginPlus jsPluginPlus) {
		this.jsPluginPlus = jsPluginPlus;
	}

	public boolean isDisableSanbox() {
		return isDisableSanbox;
	}

	public void setDisableSanbox(boolean isDisableSanbox) {
		this.isDisableSanbox = isDisableSanbox;
	}

	public boolean isDisableDownload() {
		return isDisableDownload;
	}

	public void setDisableDownload(boolean isDisableDownload) {
		this.isDisableDownload = isDisableDownload;
	}
	
	

}
