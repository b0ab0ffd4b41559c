/*
 * Response carrying attentionApp, a public list of AttentionApp entries, on top of the
 * EMMBaseResponse fields. It has a getter and setter too.
 */
package com.lanretia.appstore.response;

import com.lanretia.appstore.entity.AttentionApp;
import com.lanretia.https.entity.EMMBaseResponse;

import java.util.List;

/**
 * 应用商店关注的应用列表
 */
public class AttentionAppListResponse extends EMMBaseResponse {
	/**
	 * 关注应用列表
	 */
	public List<AttentionApp> attentionApp;

	public List<AttentionApp> getAttentionApp() {
		return attentionApp;
	}

	public void setAttentionApp(List<AttentionApp> attentionApp) {
		this.attentionApp = attentionApp;
	}
}
