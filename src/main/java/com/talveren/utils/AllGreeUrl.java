/*
 * Central table of endpoint addresses for the sign-in, user, organisation, proposal, version and
 * update services, along with app credentials and integer request codes. The addresses are public
 * static fields that are not final, so any code can change them for the whole process. The one
 * method, server(url), reads SERVER_PROPERTY on every call. When the property is set, it swaps the
 * scheme and host of a known address for the configured server and keeps the path and query. An
 * address only reaches the override if a caller passes it through server() while building the
 * request.
 */
package com.talveren.utils;

public class AllGreeUrl {

    public static  String CheckPhoneAndNameURL = "https://oauth.vendor.example/sso/api/CheckPhoneAndName";
    public static  String CheckCodeURL = "https://oauth.vendor.example/sso/api/SendLoginSMS";
    public static  String ValidateActivateURL = "https://oauth.vendor.example/sso/api/ValidateLoginSMS";
    public static  String GreeLoginURL = "https://oauth.vendor.example/sso/api/Login";
    public static  String GreeUserWorkURL = "https://oauth.vendor.example/sso/api/UserWork";
    /**
     * The trailing slash lets a caller append an ID directly. ORGANIZATIONURL, GREELASTUPDATETIME
     * and EMAILINFO follow the same pattern.
     */
    public static  String GreeUserWorkIDURL = "https://oauth.vendor.example/sso/api/UserWork/";
    public static  String GreeBatchUserWorkURL = "https://oauth.vendor.example/sso/api/UserWork";
    public static  String GreeReLogin = "https://oauth.vendor.example/sso/api/ReLogin";
    public static  String GreeReLogin2 = "https://mobileapi.vendor.example/sso/api/ReLogin";
    public static  String KDAddDepartmentURL = "https://yun2.vendor.example/openaccess/input/dept/add";
    public static  String KDRegisterURL = "https://yun2.vendor.example/openaccess/input/person/add";
    public static  String GreeRegisterURL = "https://oauth.vendor.example/sso/api/Activate";
    public static  String GreeRegisterVAURL = "https://oauth.vendor.example/sso/api/ValidateActivate";
    public static  String GreePasswordLoginURL = "https://oauth.vendor.example/sso/api/ValidateLogin";
    public static  String GreeAuthcodeURL = "https://oauth.vendor.example/sso/api/AuthCode";
    public static  String GreeSplashURL = "https://mobileapi.vendor.example/wfapi/api/DataForm/5105";
    public static  String GREELASTUPDATETIME = "https://oauth.vendor.example/sso/api/UserState/";

    public static  String LOGINURL = "https://mobileapi.vendor.example/wfApi/api/login";
    public static  String DEPARTMENTURL = "https://mobileapi.vendor.example/wfApi/api/Organization";
    public static  String ORGANIZATIONURL = "https://mobileapi.vendor.example/wfApi/api/Organization/";
    public static  String VERSIONURL = "https://mobileapi.vendor.example/wfApi/api/Version";
    public static  String ADVICEURL = "https://mobileapi.vendor.example/wfApi/api/advice";

    /**
     * These are plain static strings that server() never rewrites.
     */
    public static  String APPID = "YOUR_APP_ID";
    public static  String APPKEY = "YOUR_APP_KEY";
    public static  String NEWAPPID = "YOUR_NEW_APP_ID";
    public static  String NEWAPPKEY = "YOUR_NEW_APP_KEY";
    public static  String APKAPPID = "YOUR_APK_APP_ID";
    public static  String APKAPPKEY = "YOUR_APK_APP_KEY";

    //意见箱提交
    public static  String ADVICEURLNEW = "https://mobileapi.vendor.example/wfapi/api/Business";

    //意见箱查询
    public static  String QUERYPROPOSAL = "https://mobileapi.vendor.example/wfApi/api/advice";
    //意见箱查询新版
    public static  String QUERYPROPOSALNEW = "https://mobileapi.vendor.example/wfapi/api/DataForm/1177";
    //APK更新地址
    public static  String GETAPKURL = "https://mobileapi.vendor.example/wfapi/api/DataForm/4054";
    //意见箱撤回
    public static  String UPDATEPROPOSAL = "https://mobileapi.vendor.example/wfapi/api/Business?wfID=914&businessID=";

    public static  String QUERYPHONE = "https://oauth.vendor.example/sso/api/PhoneSearch";
    public static  String PHONEUPDATE = "https://oauth.vendor.example/sso/api/PhoneUpdate";

    //获取邮箱地址
    public static String EMAILINFO = "https://mobileapi.vendor.example/wfapi/api/staffinfo/";

    //修改手机号码
    public static String UpdatePhone = "https://oauth.vendor.example/sso/api/UpdatePhone";
    public static String ValidateUpdatePhone = "https://oauth.vendor.example/sso/api/ValidateUpdatePhone";
    /**
     * Six distinct codes from 1 to 6. Unlike the addresses they are final, so they can serve as
     * switch case labels.
     */
    public static final int POSTLOGIN = 1;
    public static final int GETSECTION = 2;
    public static final int GETDEPARTMENT = 3;
    public static final int POSTMAINDATA = 4;
    public static final int POSTSAVEDATA = 5;
    public static final int GETALLPROPOSAL = 6;


    /**
     * Setting that points the customer services (SSO, wfApi, openaccess) at another server: the
     * system property "talveren.customer.server" (e.g. http://127.0.0.1:8080) replaces the scheme
     * and host of the addresses above when a request is built. Unset, the addresses stay as written.
     */
    public static final String SERVER_PROPERTY = "talveren.customer.server";

    /**
     * Maps an address onto the override server when the system property asks for it. Because the
     * property is read on each call, changing it at run time affects later calls.
     */
    public static String server(String url) {
        String server = System.getProperty(SERVER_PROPERTY);
        // An unset or empty property returns the address unchanged, and a null address comes back
        // as null.
        if (server == null || server.length() == 0 || url == null) {
            return url;
        }
        // Hosts are tested as string prefixes in this order, and the first match wins. The host's
        // length is cut from the front and the rest, path and query included, is appended to the
        // property value. A property that ends in a slash therefore produces a double slash.
        for (String host : new String[]{"https://oauth.vendor.example", "https://mobileapi.vendor.example", "https://yun2.vendor.example"}) {
            if (url.startsWith(host)) {
                return server + url.substring(host.length());
            }
        }
        // An address on any other host passes through unchanged.
        return url;
    }
}
