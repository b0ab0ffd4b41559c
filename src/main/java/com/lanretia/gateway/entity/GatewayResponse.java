/*
 * Holds one gateway server reply: the body text, a header map from each name to its list of
 * values, the response code and message, a separate status value, a verification string and a
 * session id. The class only stores values and hands them back through plain accessors; nothing is
 * parsed or validated.
 */
package com.lanretia.gateway.entity;

import java.util.List;
import java.util.Map;

/**
 * Gateway服务器回应
 *
 */
public class GatewayResponse {

	/**
	 * 应答报文
	 */
	private String data;
	/**
	 * 应答报文头
	 */
	private Map<String, List<String>> header;
	/**
	 * 应答状态码
	 */
	private int responseCode;
	/**
	 * 消息
	 */
	private String message;
	/**
	 * 状态
	 */
	private int status;
	/**
	 * 返回验证字符串
	 */
	private String verifyString;

	/**
	 * 会话id
	 */
	private String sessionId;

	public String getData() {
		return data;
	}

	public void setData(String data) {
		this.data = data;
	}

	/**
	 * Returns the stored map itself rather than a copy, so changes a caller makes show up in this
	 * response.
	 */
	public Map<String, List<String>> getHeader() {
		return header;
	}

	public void setHeader(Map<String, List<String>> header) {
		this.header = header;
	}

	public int getResponseCode() {
		return responseCode;
	}

	public void setResponseCode(int responseCode) {
		this.responseCode = responseCode;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String getVerifyString() {
		return verifyString;
	}

	public void setVerifyString(String verifyString) {
		this.verifyString = verifyString;
	}

	public void setSessionId(String sessionId) {
		this.sessionId=sessionId;
	}
}
