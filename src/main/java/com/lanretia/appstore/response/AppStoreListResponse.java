/*
 * Extends EMMBaseResponse with apptype, a public list of AppType entries, which also has a getter
 * and setter.
 */
package com.lanretia.appstore.response;

import com.lanretia.appstore.entity.AppType;
import com.lanretia.https.entity.EMMBaseResponse;

import java.util.List;

/**
 * 商店列表
 *
 */
public class AppStoreListResponse extends EMMBaseResponse {
	public List<AppType> apptype;

	public List<AppType> getApptype() {
		return apptype;
	}

	public void setApptype(List<AppType> apptype) {
		this.apptype = apptype;
	}

}
