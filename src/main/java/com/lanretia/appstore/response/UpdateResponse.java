/*
 * Adds a single AppUpdateInfo object, not a list, to EMMBaseResponse as a public field with a
 * getter and setter.
 */
package com.lanretia.appstore.response;

import com.lanretia.appstore.entity.AppUpdateInfo;
import com.lanretia.https.entity.EMMBaseResponse;

/**
 * 应用商店更新查询
 * 
 * 
 */
public class UpdateResponse extends EMMBaseResponse {
	/**
	 * 应用商店自升级路径
	 */
	public AppUpdateInfo app;

	public AppUpdateInfo getApp() {
		return app;
	}

	public void setApp(AppUpdateInfo app) {
		this.app = app;
	}
}
