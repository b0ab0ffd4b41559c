/*
 * Adds updateNum, a count carried as a String, to EMMBaseResponse.
 */
package com.lanretia.appstore.response;

import com.lanretia.https.entity.EMMBaseResponse;

/**
 * 获取可升级的数量
 */
public class EMMUpdateAppNumResponse extends EMMBaseResponse {
	
	public String updateNum; // 更新应用数量

}
