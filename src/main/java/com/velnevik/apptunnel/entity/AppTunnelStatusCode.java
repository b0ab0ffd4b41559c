/*
 * Integer constants for tunnel outcomes: 100xx codes for client-side results and errors, and
 * server Type values (1100 and 600x) that AuthTunnelTask compares with the response Type.
 */
package com.velnevik.apptunnel.entity;

public class AppTunnelStatusCode {
    // 网关认证成功=10000
    public static final int START_PROXY_SERVER_SUCCESS = 10000;
    //启动proxy server失败  10001
    public static final int START_PROXY_SERVER_FAIL = 10001;
    //必要参数为空 10002
    public static final int PARAMS_NULL = 10002;
    //认证接口返回的config为null
    public static final int CONFIG_NULL = 10003;

    /**
     * listener处理本地端口配置信息为空
     */
    public static final int CONFIG_NOT_FOUND = 10004;
    /**
     * 認證接口調用失敗
     */
    public static final int START_AUTH_PROXY_SERVER_FAIL = 10005;

    /**
     * Sent to onError when a 200 reply's body could not be parsed and its Type matched neither
     * 6004 nor 6001.
     */
    public static final int ERROR_CONNECT_SERVER = 10006;

    public static final int ERROR_APP_LIMIT = 10007;
    public static final int ERROR_SESSION_LIMIT = 10008;


    // session认证失败
    public static final int TYPE_SESSION_AUTH_FAIL = 6001;
    //Session失效请刷新Session
    public static final int TYPE_SESSION_OUTSATE = 1100;
    // 请检查业务服务器是否启动
    public static final int TYPE_BUSINESS_SERVER_CLOSE = 6003;
    //应用未启用或已经删除
    public static final int TYPE_APP_CLOSE = 6004;
}
