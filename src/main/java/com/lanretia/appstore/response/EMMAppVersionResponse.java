/*
 * Response that adds appVersionHistory, a public list of EMMAppVersion entries, to
 * EMMBaseResponse. The list is also reachable through a getter and setter and is null unless set.
 */
package com.lanretia.appstore.response;

import com.lanretia.appstore.entity.EMMAppVersion;
import com.lanretia.https.entity.EMMBaseResponse;

import java.util.List;

/**
 * APP历史版本信息查询
 * 
 * 
 */
public class EMMAppVersionResponse extends EMMBaseResponse {
	/**
	 * 历史版本列表 
	 */
	public List<EMMAppVersion> appVersionHistory;

	public List<EMMAppVersion> getAppVersionHistory() {
		return appVersionHistory;
	}

	public void setAppVersionHistory(List<EMMAppVersion> appVersionHistory) {
		this.appVersionHistory = appVersionHistory;
	}
}
