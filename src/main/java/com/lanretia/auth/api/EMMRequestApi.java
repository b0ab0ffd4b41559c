/*
 * Endpoint path constants for the server's authorization, device, app and personal APIs. Each
 * starts with /emm-api/ and ends in .json, the same form EMMPatternApi appends to
 * URLBuilder.buildURL.
 */
package com.lanretia.auth.api;

public class EMMRequestApi {

    // 请求api路径
    public static final String EMM_API_LOGIN = "/emm-api/authorization/login.json";
    public static final String EMM_API_LOGIN_V1 = "/emm-api/authorization/loginV1.json";
    public static final String EMM_API_LOGOUT = "/emm-api/device/logout.json";
    public static final String EMM_API_AUTHORIZATION_LOGOUT = "/emm-api/authorization/logout.json";
    public static final String EMM_API_GETAPPVERSION = "/emm-api/app/getAppVersion.json";
    public static final String EMM_API_GETPERSONALADDRESSINFO = "/emm-api/personal/getPersonalAddressInfo.json";
}
