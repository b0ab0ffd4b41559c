/*
 * Extends EMMBaseResponse with appClassify, a public list of EMMAppClassify entries, readable
 * directly or through its getter and setter.
 */
package com.lanretia.appstore.response;

import com.lanretia.appstore.entity.EMMAppClassify;
import com.lanretia.https.entity.EMMBaseResponse;

import java.util.List;

/**
 * APP类型查询
 * 
 */
public class EMMAppClassifyResponse extends EMMBaseResponse {
	/**
	 * APP列表
	 */
	public List<EMMAppClassify> appClassify;

	public List<EMMAppClassify> getAppClassify() {
		return appClassify;
	}

	public void setAppClassify(List<EMMAppClassify> appClassify) {
		this.appClassify = appClassify;
	}
}
