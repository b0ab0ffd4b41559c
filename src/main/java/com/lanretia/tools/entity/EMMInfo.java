/*
 * Holds version update info: version, force-update flag, download URL and description. The strings
 * start as "" and the flag as false, so a fresh instance means no forced update; setters accept
 * null and replace those defaults.
 */
package com.lanretia.tools.entity;

/**
 * 版本更新信息
 */
public class EMMInfo extends EMMEntity {

	private String version = "";
	private boolean forceUpdate = false;
	private String downloadURL = "";
	private String description = "";

	public void setVersion(String version) {
		this.version = version;
	}

	public void setForceUpdate(boolean forceUpdate) {
		this.forceUpdate = forceUpdate;
	}

	public void setDownloadURL(String downloadURL) {
		this.downloadURL = downloadURL;
	}

	/**
	 * 版本号
	 * 
	 * @return
	 */
	public String getVersion() {
		return version;
	}

	/**
	 * 是否强制更新，true为强制更新
	 * 
	 * @return
	 */
	public boolean isForceUpdate() {
		return forceUpdate;
	}

	/**
	 * 下载地址
	 * 
	 * @return
	 */
	public String getDownloadURL() {
		return downloadURL;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}
}
