/*
 * Serializable proxy description: a proxy class name plus a parameter map, both stored and
 * returned exactly as given, with no copy or check.
 */
package com.lanretia.browser.entity;

import java.io.Serializable;
import java.util.Map;

/**
 * 代理设置
 */
public class  EMMProxySettings implements Serializable {

	private static final long serialVersionUID = 3370819844012849509L;
	/**
	 * 代理参数
	 */
	private Map<String, Object> proxyParamsMap;
	/**
	 * 代理类名
	 */
	private String className;

	public void setProxyParamsMap(Map<String, Object> map) {
		this.proxyParamsMap = map;
	}

	public Map<String, Object> getProxyParamsMap() {
		return proxyParamsMap;
	}

	public void setClassName(String className) {
		this.className = className;
	}

	public String getClassName() {
		return className;
	}

}
