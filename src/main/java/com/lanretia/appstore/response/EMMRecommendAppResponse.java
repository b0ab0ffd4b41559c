/*
 * Extends EMMBaseResponse with recommendApp, a public list of App entries, which is also exposed
 * through a getter and setter.
 */
package com.lanretia.appstore.response;

import com.lanretia.appstore.entity.App;
import com.lanretia.https.entity.EMMBaseResponse;

import java.util.List;

/***
 * 应用商店 ：首页推荐查询
 * 
 * 
 */
public class EMMRecommendAppResponse extends EMMBaseResponse {
	/****
	 * 首页推荐应
	 */
	public List<App> recommendApp;

	public List<App> getRecommendApp() {
		return recommendApp;
	}

	public void setRecommendApp(List<App> recommendApp) {
		this.recommendApp = recommendApp;
	}
}
