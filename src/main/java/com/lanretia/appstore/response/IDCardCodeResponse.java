/*
 * Adds a public idCardCode string to EMMBaseResponse, also reachable through a getter and setter.
 */
package com.lanretia.appstore.response;

import com.lanretia.https.entity.EMMBaseResponse;

public class IDCardCodeResponse extends EMMBaseResponse {

	/*** 身份编码 */
	public String idCardCode;

	public String getIdCardCode() {
		return idCardCode;
	}

	public void setIdCardCode(String idCardCode) {
		this.idCardCode = idCardCode;
	}

}
