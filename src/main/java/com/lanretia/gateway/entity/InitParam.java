/*
 * Carries the values needed to start a gateway connection. Callers fill it field by field, and
 * authtype stays "0" unless they set it.
 */
package com.lanretia.gateway.entity;

/***
 * 初始化网关参数.
 *
 */
public class InitParam {

	/**
	 * 网关服务器地址.
	 */
	public String server;
	/**
	 * 网关服务器端口.
	 */
	public int port;
	/**
	 * 应用id.
	 */
	public String appid;
	/**
	 * 设备id.
	 */
	public String devid;
	/**
	 * tokenid
	 */
	public String tokenid;
	/**
	 * 通信认证方式
	 */
	public String authtype = "0";

	/**
	 * 当前用户名
	 */
	public String uname;

	/**
	 * 应用编码
	 */
	public String appcode;

	/**
	 * Joins the fields as name[value] pairs, so port 80 gives "port[80]". tokenid is not included.
	 */
	@Override
	public String toString() {
		String data1 = "server[" + server + "]";
		String data2 = "port[" + port + "]";
		String data3 = "appid[" + appid + "]";
		String data4 = "devid[" + devid + "]";
		String data5 = "authtype[" + authtype + "]";
		String data6 = "uname[" + uname + "]";
		String data7 = "appcode[" + appcode + "]";
		return data1 + data2 + data3 + data4 + data5 + data6 + data7;
	}
}
