/*
 * Static client for the app-store server, plus a few package-manager helpers for starting
 * installed apps. Each POST method reads the stored login name and token from EMMInternalUtil, and
 * usually the device id too. It fills a HashMap of form fields and posts it with EMMHttpsUtil.post
 * to URLBuilder.buildURL(context) plus an AppStoreUrlUtil suffix, returning the AsyncTask. Its
 * ResponseCallback parses the reply, usually copies the raw text into rawData, and maps the result
 * to onSuccess, onFailure(status, message) or onError(text) on the caller's AppStoreBaseCallback.
 * The protected POST helpers return null without posting when login name or token is empty, while
 * the public ones from checkThirdPartyAppUpdate on post without that check.
 */
package com.lanretia.appstore;

import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;
import android.widget.ImageView;

import com.lanretia.appstore.callback.AppStoreBaseCallback;
import com.lanretia.appstore.response.ADPhotoResponse;
import com.lanretia.appstore.response.AppBaseInfoResponse;
import com.lanretia.appstore.response.AppMsgListResponse;
import com.lanretia.appstore.response.AppStoreListResponse;
import com.lanretia.appstore.response.AttentionAppListResponse;
import com.lanretia.appstore.response.EMMAppClassifyResponse;
import com.lanretia.appstore.response.EMMAppDetailPicResponse;
import com.lanretia.appstore.response.EMMAppStoreSortLisrResponse;
import com.lanretia.appstore.response.EMMAppUnreadNumResponse;
import com.lanretia.appstore.response.EMMAppVersionResponse;
import com.lanretia.appstore.response.EMMQueryEvaluationResponse;
import com.lanretia.appstore.response.EMMRecommendAppResponse;
import com.lanretia.appstore.response.EMMUpdateAppNumResponse;
import com.lanretia.appstore.response.IndexAppMsgListResponse;
import com.lanretia.appstore.response.UpdateResponse;
import com.lanretia.appstore.utils.AppStoreUrlUtil;
import com.lanretia.config.constant.Constants;
import com.lanretia.config.constant.ErrorCode;
import com.lanretia.config.constant.ResponseStatus;
import com.lanretia.config.util.URLBuilder;
import com.lanretia.https.EMMHttpsUtil;
import com.lanretia.https.callback.DownloadCallback;
import com.lanretia.https.callback.ResponseCallback;
import com.lanretia.https.entity.EMMBaseResponse;
import com.lanretia.https.task.DownloadTask;
import com.lanretia.https.util.RequestUtil;
import com.lanretia.log.DebugLogger;
import com.lanretia.sandbox.EMMInternalUtil;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Holds no state: every member is static, and each call builds its own parameter map and anonymous
 * callback, so calls are independent of one another. Results reach the caller only through the
 * callbacks and the returned task. Most protected methods return null to signal that nothing was
 * sent, so a null task also means no callback will ever fire for that call.
 */
@SuppressWarnings("ALL")
public class AppStoreClient {


    /**
     * Reports an uninstall of appCode to the server through the UNINSTALL_APP endpoint. It posts
     * only when the login name, token and device id are all non-empty; otherwise it returns null
     * and sends nothing. There is no caller callback: the outcome is only logged, with the app
     * code on success and with the raw reply at INFO otherwise. The version and the three uid
     * fields are optional and are left out of the request when null or empty.
     */
    protected static AsyncTask<String, Integer, Boolean> uninstallApp(final Context context,
                                                                         final String appCode, final String version, String uidclassid, String uidappid, String uidreleaseid) {
        // Stays null unless the guard below passes and the post is issued, so callers must handle
        // a null return.
        AsyncTask<String, Integer, Boolean> mAsyncTask = null;
        String loginname = EMMInternalUtil.getUsername(context);
        String tokenid = EMMInternalUtil.getToken(context);
        String uidmobiledevid = EMMInternalUtil.getDeviceID(context);

        // All three stored values must be present; a device that has a login but no device id
        // sends nothing.
        if (!TextUtils.isEmpty(loginname)&&!TextUtils.isEmpty(tokenid)&&!TextUtils.isEmpty(uidmobiledevid)) {
            Map<String, String> params = new HashMap<>();
            params.put("appcode", appCode);
            params.put("loginname", loginname);
            params.put("tokenid", tokenid);
            params.put("uidmobiledevid", uidmobiledevid);
            // An empty or null version leaves the appversion key out entirely, so the server sees
            // no such field rather than a blank one; for example, version "" sends only appcode,
            // loginname, tokenid, uidmobiledevid, devicetype and any non-empty uids.
            if (!TextUtils.isEmpty(version)) {
                params.put("appversion", version);
            }
            if (!TextUtils.isEmpty(uidclassid)){
                params.put("uidclassid",uidclassid);
            }
            if (!TextUtils.isEmpty(uidappid)){
                params.put("uidappid",uidappid);
            }
            if (!TextUtils.isEmpty(uidreleaseid)){
                params.put("uidreleaseid",uidreleaseid);
            }
            // devicetype is taken from a shared constant, the same one the other device-aware
            // requests in this class send.
            params.put("devicetype", Constants.EMMPhoneType.PHONE_TYPE);
            // post returns at once with the task; the callback methods run later, when the request
            // completes.
            mAsyncTask=EMMHttpsUtil.post(
                    context,
                    URLBuilder.buildURL(context)
                            + AppStoreUrlUtil.UNINSTALL_APP, params, new ResponseCallback() {
                        // Left empty because this method has no caller callback to notify.
                        @Override
                        public void onStart() {

                        }

                        @Override
                        public void onSuccess(String content) {
                            // A null parse result and a non-success status both end in the INFO
                            // log branch, so a reply that cannot be parsed is logged rather than
                            // reported anywhere else.
                            EMMBaseResponse response=RequestUtil.parseData(EMMBaseResponse.class, content);
                            if (response!=null&&response.status==ResponseStatus.SUCCESS){
                                DebugLogger.log("请求注册卸载成功", appCode);
                            }else{
                                DebugLogger.log(Log.INFO,
                                        "EMMAppStore onFailure",
                                        "requestUninstallApk " + "content:" + content);
                            }
                        }

                        // Transport errors are dropped without any log line, so a failed uninstall
                        // report leaves no trace from this method.
                        @Override
                        public void onError(int errorNo) {

                        }
                    });
        }
        return mAsyncTask;
    }

    /**
     * Same request as installAppWithCallback but with a null callback, so the server is told about
     * the install while the caller learns nothing of the outcome beyond the returned task.
     */
    protected static  AsyncTask<String, Integer, Boolean> installApp(final Context context, final String appCode,
                                                                         final String appVersion, String uidclassid, String uidappid, String uidreleaseid, String ioperator) {
        return installAppWithCallback(context,appCode,appVersion,uidclassid,uidappid,uidreleaseid,ioperator,null);
    }


    /**
     * Registers an install of appCode at appVersion with the server through the INSTALL_APP
     * endpoint and reports the result to callback, which may be null. It needs a login name, token
     * and device id; if any is empty, nothing is sent, null is returned and the callback is never
     * called. Unlike most helpers here, onStart is not forwarded. Transport errors also reach the
     * caller as the raw error number in text, not as a message from ErrorCode.
     */
    protected static AsyncTask<String, Integer, Boolean> installAppWithCallback(final Context context, final String appCode,
                                                                     final String appVersion, String uidclassid, String uidappid, String uidreleaseid, String ioperator,
                                                                     final AppStoreBaseCallback<EMMBaseResponse> callback) {
        AsyncTask<String, Integer, Boolean> mAsyncTask = null;
        String loginname = EMMInternalUtil.getUsername(context);
        String tokenid = EMMInternalUtil.getToken(context);
        String uidmobiledevid = EMMInternalUtil.getDeviceID(context);

        if (!TextUtils.isEmpty(loginname)&&!TextUtils.isEmpty(tokenid)&&!TextUtils.isEmpty(uidmobiledevid)) {
            Map<String, String> params = new HashMap<>();
            params.put("appcode", appCode);
            params.put("loginname", loginname);
            params.put("tokenid", tokenid);
            params.put("uidmobiledevid", uidmobiledevid);
            // appversion and ioperator are put unconditionally, even when null or empty, unlike
            // the three uid fields, which are added only when non-empty.
            params.put("appversion", appVersion);
            if (!TextUtils.isEmpty(uidclassid)){
                params.put("uidclassid",uidclassid);
            }
            if (!TextUtils.isEmpty(uidreleaseid)){
                params.put("uidreleaseid",uidreleaseid);
            }
            if (!TextUtils.isEmpty(uidappid)){
                params.put("uidappid",uidappid);
            }
            // ioperator goes to the server as given; this method does not check or default it.
            params.put("ioperator", ioperator);
            params.put("devicetype", Constants.EMMPhoneType.PHONE_TYPE);

            // Joins every entry as key=value followed by a comma, in HashMap iteration order,
            // which need not match the order of the puts above. For example, a map holding
            // appcode=a and loginname=b yields a string like appcode=a,loginname=b, with a
            // trailing comma.
            StringBuffer bf = new StringBuffer();
            for (String key:params.keySet()){
                bf.append(key+"="+params.get(key)+",");
            }


            mAsyncTask=EMMHttpsUtil.post(
                    context,
                    URLBuilder.buildURL(context)
                            + AppStoreUrlUtil.INSTALL_APP, params, new ResponseCallback() {
                        @Override
                        public void onStart() {

                        }

                        @Override
                        public void onSuccess(String content) {
                            // The try covers both the parse and the caller's callbacks. Any
                            // exception thrown there, including one raised inside
                            // callback.onSuccess, is caught below and reported through
                            // callback.onError.
                            try {
                                EMMBaseResponse response = RequestUtil.parseData(EMMBaseResponse.class,content);
                                // Success needs both a non-null parse result and the SUCCESS
                                // status.
                                if (response!=null&&response.status== ResponseStatus.SUCCESS){
                                    DebugLogger.log(Log.INFO,"请求注册安装成功",appCode+":"+appVersion);
                                    if (callback!=null){
                                        callback.onSuccess(response);
                                    }
                                }else{
                                    // On a non-success reply, the server's own status and msg go
                                    // to onFailure unchanged, without the empty-message fallback
                                    // that the other helpers apply.
                                    DebugLogger.log(Log.INFO, "EMMAppStore onFailure",
                                            "requestInstallApk " + "content:" + content);
                                    if (callback!=null){
                                        callback.onFailure(response.status,response.msg);
                                    }
                                }
                            }catch (Exception e){
                                DebugLogger.log(Log.INFO, "EMMAppStore Exception",
                                        "requestInstallApk " + "content:" + content,e);
                                if (callback!=null){
                                    // Prefixing with the empty string turns a null exception
                                    // message into the text "null" instead of passing null to the
                                    // caller.
                                    callback.onError(""+e.getMessage());
                                }
                            }
                        }

                        @Override
                        public void onError(int errorNo) {
                            DebugLogger.log(Log.INFO, "EMMAppStore onError",
                                    "requestInstallApk " + "errorNo:" + errorNo);
                            if (callback!=null){
                                // The error number is sent through String.valueOf, so for example
                                // 7 becomes "7"; ErrorCode is not consulted here, unlike in the
                                // other helpers.
                                callback.onError(String.valueOf(errorNo));
                            }
                        }
                    });
        }
        return mAsyncTask;
    }

    /**
     * Starts the launcher activity of the installed package named by appcode. An empty appcode, a
     * package that is not installed, or a package with no MAIN/LAUNCHER activity all make the
     * method return without starting anything and without telling the caller. When several
     * launcher activities match, the first one in the list from the package manager is used.
     */
    @SuppressLint("NewApi")
    protected static void launchApp(Context context, String appcode) {
        if (!TextUtils.isEmpty(appcode)) {
            PackageInfo pi = null;
            try {
                // getPackageInfo with flags 0 serves as an existence check: NameNotFoundException
                // means the package is not installed, so the stack trace is printed and the method
                // returns.
                pi = context.getPackageManager().getPackageInfo(appcode, 0);
            } catch (PackageManager.NameNotFoundException e1) {
                e1.printStackTrace();
                return;
            }
            // The MAIN action with CATEGORY_LAUNCHER, limited by setPackage to this one package,
            // matches only the app's home screen entry points.
            Intent resolveIntent = new Intent(Intent.ACTION_MAIN, null);
            resolveIntent.addCategory(Intent.CATEGORY_LAUNCHER);
            resolveIntent.setPackage(pi.packageName);
            PackageManager pm = context.getPackageManager();
            List<ResolveInfo> apps = pm.queryIntentActivities(resolveIntent, 0);
            // An empty result gives a null ri, which skips the launch below.
            ResolveInfo ri = apps.isEmpty() ? null : apps.iterator().next();
            if (ri != null) {
                String className = ri.activityInfo.name;
                Intent intent = new Intent(Intent.ACTION_MAIN);
                // The component pairs the requested package name with the resolved activity class,
                // making the intent explicit so no chooser or other app can take it.
                ComponentName cn = new ComponentName(appcode, className);
                intent.setComponent(cn);
                // FLAG_ACTIVITY_NEW_TASK lets startActivity work from a non-Activity context such
                // as an application context. Together with RESET_TASK_IF_NEEDED, it launches the
                // app the way a home screen tap does, reusing the app's task if one already
                // exists.
                intent.setFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED | Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
        }
    }

    /**
     * Opens indexUrl in a fixed browser package by starting that package's launcher activity with
     * the URL in the emm_open_plugin_url extra. It returns true only when both a context for the
     * package and a launcher intent were found. In every other case nothing is started and false
     * is returned. A null indexUrl is still put into the extra as it is.
     */
    protected static boolean openEmmBrowser(Context context, String indexUrl) {
        boolean result = false;
        String packageName = "com.velnevik.emm.browser";
        // getPackageContext returns null when the package is not installed, and
        // findMainActivityIntent returns null when the package has no launcher activity. The check
        // below needs both to be non-null.
        Context pkgContext = getPackageContext(context, packageName);
        Intent intent = findMainActivityIntent(context, packageName, null);
        if (pkgContext != null && intent != null) {
            intent.putExtra("emm_open_plugin_url", indexUrl);
            // The start is issued from the other package's context. That context is not an
            // Activity, so it relies on the FLAG_ACTIVITY_NEW_TASK that findMainActivityIntent
            // already set on the intent.
            pkgContext.startActivity(intent);
            result = true;
        }
        return result;
    }

    /**
     * Posts the CANCEL_ATTENTION_APP request for the app identified by appcode, version and the
     * three uids. Only the login name and token are required; the device id and every argument are
     * put into the request even when null or empty. Transport error numbers are turned into text
     * by ErrorCode.getMsg before they reach the callback.
     */
    protected static AsyncTask<String, Integer, Boolean> cancelAttentionApp(Context context,
                                                                               String appcode,
                                                                               String version,
                                                                               String uidclassid,
                                                                               String uidappid,
                                                                               String uidreleaseid,
                                                                               final com.lanretia.appstore.callback.AppStoreBaseCallback<EMMBaseResponse> callback
    ){
        AsyncTask<String, Integer, Boolean> mAsyncTask = null;

            final  String loginname = EMMInternalUtil.getUsername(context);
            final  String tokenid = EMMInternalUtil.getToken(context);
            // The device id is read but is not part of the guard below, unlike in uninstallApp, so
            // an empty value is still sent as uidmobiledevid.
            String uidmobiledevid = EMMInternalUtil.getDeviceID(context);
            if (!TextUtils.isEmpty(loginname)&&!TextUtils.isEmpty(tokenid)) {
                String url = URLBuilder.buildURL(context)
                        + AppStoreUrlUtil.CANCEL_ATTENTION_APP;
                Map<String, String> params = new HashMap<String, String>();
                params.put("tokenid", tokenid);
                params.put("loginname", loginname);
                params.put("appcode", appcode);
                // The version goes out under the key strversion here, while the install and
                // uninstall requests use appversion.
                params.put("strversion", version);
                params.put("uidmobiledevid",uidmobiledevid);
                params.put("uidclassid",uidclassid);
                params.put("uidappid",uidappid);
                params.put("devicetype",Constants.EMMPhoneType.PHONE_TYPE);
                params.put("uidreleaseid", uidreleaseid);
                mAsyncTask =EMMHttpsUtil.post(context, url, params,
                        new ResponseCallback() {
                            @Override
                            public void onStart() {
                                // onStart is forwarded to the caller, so a progress indicator can
                                // be shown before the reply arrives.
                                if (callback!=null){
                                    callback.onStart();
                                }
                            }

                            @Override
                            public void onSuccess(String content) {
                                EMMBaseResponse data = new EMMBaseResponse();
                                try {
                                    // The reply is parsed with the list response type, but only
                                    // the base status and msg fields are read. rawData keeps the
                                    // exact reply text, so the caller can parse any extra fields
                                    // itself.
                                    EMMBaseResponse  baseResponse  = RequestUtil.parseData(AppStoreListResponse.class,content);
                                    baseResponse.rawData = content;
                                    if (baseResponse.status== ResponseStatus.SUCCESS){
                                        callback.onSuccess(baseResponse);
                                    }else{
                                        String msg = "";
                                        // The message falls back to ResponseStatus.getMsg(status)
                                        // only when the server sent an empty msg. For example,
                                        // status 3 with msg "" reports whatever text
                                        // ResponseStatus maps 3 to, while a non-empty msg is
                                        // passed through unchanged.
                                        if (baseResponse.msg.equals("")){
                                            msg= ResponseStatus.getMsg(baseResponse.status);
                                        }else {
                                            msg = baseResponse.msg;
                                        }
                                        if (callback != null) {
                                            callback.onFailure(baseResponse.status,msg);
                                        }
                                        DebugLogger.log(Log.INFO, "EMMAppStore onFailure",
                                                "cancelAttentionLightApp " + "content:" + content);
                                    }
                                }catch (Exception e){
                                    // A parse or callback exception ends here and is passed on as
                                    // its message text, which Java allows to be null.
                                    if (callback!=null){
                                        callback.onError(e.getMessage());
                                    }
                                    DebugLogger.log(Log.INFO, "EMMAppStore",
                                            "cancelAttentionLightApp has a error", e);
                                }
                            }

                            @Override
                            public void onError(int errorNo) {
                                if (callback!=null){
                                    // ErrorCode.getMsg turns the transport error number into
                                    // message text before it reaches the caller.
                                    callback.onError(ErrorCode.getMsg((errorNo)));
                                }

                            }
                        });
            }
            return mAsyncTask;
    }

    /**
     * Posts the ATTENTION_APP request for the app identified by appcode, strversion and three
     * uids. It uses the same guard, the same unconditional parameters and the same
     * status-to-message mapping as cancelAttentionApp. Every call into callback here is
     * null-checked, so a null callback is tolerated on all paths.
     */
    protected static AsyncTask<String, Integer, Boolean> attentionApp(Context context, String appcode,
                                                                         String strversion, String uidclassid,
                                                                         String uidappid, String uidreleaseid,
                                                                         final com.lanretia.appstore.callback.AppStoreBaseCallback<EMMBaseResponse> callback
                                                                         ) {
        AsyncTask<String, Integer, Boolean> mAsyncTask = null;
        final String loginname = EMMInternalUtil.getUsername(context);
        final String tokenid = EMMInternalUtil.getToken(context);
        // Read without being checked: only the login name and token gate the request, and an empty
        // device id is still sent.
        String deviceid = EMMInternalUtil.getDeviceID(context);
        if (!TextUtils.isEmpty(loginname)&&!TextUtils.isEmpty(tokenid)) {
            String url = URLBuilder.buildURL(context)
                    + AppStoreUrlUtil.ATTENTION_APP;
            Map<String, String> params = new HashMap<String, String>();
            params.put("tokenid", tokenid);
            params.put("uidmobiledevid",deviceid);
            params.put("loginname", loginname);
            params.put("appcode", appcode);
            params.put("strversion", strversion);
            params.put("uidclassid",uidclassid);
            params.put("uidappid",uidappid);
            params.put("devicetype",Constants.EMMPhoneType.PHONE_TYPE);
            params.put("uidreleaseid",uidreleaseid);
            // The task returned here is the caller's only handle on the request; a null return
            // means the guard failed and no callback will fire.
            mAsyncTask =EMMHttpsUtil.post(context, url, params,
                    new ResponseCallback() {
                        @Override
                        public void onStart() {
                            if (callback!=null){
                                callback.onStart();
                            }
                        }

                        @Override
                        public void onSuccess(String content) {
                            EMMBaseResponse data = new EMMBaseResponse();
                            try {
                                EMMBaseResponse baseResponse = RequestUtil.parseData(AppStoreListResponse.class,content);
                                baseResponse.rawData = content;
                                if (baseResponse.status== ResponseStatus.SUCCESS){
                                    if (callback != null) {
                                        callback.onSuccess(baseResponse);
                                    }
                                }else{
                                    String msgV = "";
                                    // An empty server message is replaced by the standard text for
                                    // the status code, so the caller always gets a message when
                                    // the server sent one or when the status maps to one.
                                    if (baseResponse.msg.equals("")){
                                        msgV= ResponseStatus.getMsg(baseResponse.status);
                                    }else {
                                        msgV = baseResponse.msg;
                                    }
                                    if (callback != null) {
                                        callback.onFailure(baseResponse.status,msgV);
                                    }
                                    DebugLogger.log(Log.INFO, "EMMAppStore onFailure",
                                            "requestAttentionApp " + "content:" + content);
                                }
                            }catch (Exception e){
                                if (callback != null) {
                                    callback.onError(e.getMessage());
                                }
                                DebugLogger.log(Log.INFO, "EMMAppStore",
                                        "requestAttentionApp has a error", e);
                            }

                        }

                        @Override
                        public void onError(int errorNo) {
                            if (callback!=null){
                                callback.onError(ErrorCode.getMsg(errorNo));
                            }
                        }
                    });
        }
        return mAsyncTask;
    }

    /**
     * Posts RECEIVE_LIGHT_MSG with only the token, the login name and appcode; no device id or
     * device type is sent. The request is guarded by the login name and token only. A non-null
     * callback is required, because the success and exception paths call it without checking.
     */
    protected static AsyncTask<String, Integer, Boolean> receiveLightAppMsg(Context context,
                                                                               String appcode,
                                                                               final com.lanretia.appstore.callback.AppStoreBaseCallback<EMMBaseResponse> callback
    ){
        AsyncTask<String, Integer, Boolean> mAsyncTask = null;
                final String loginname = EMMInternalUtil.getUsername(context);
                final String tokenid = EMMInternalUtil.getToken(context);
        if (!TextUtils.isEmpty(loginname)&&!TextUtils.isEmpty(tokenid)) {
                    String url = URLBuilder.buildURL(context)
                            + AppStoreUrlUtil.RECEIVE_LIGHT_MSG;
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("tokenid", tokenid);
                    params.put("loginname", loginname);
                    params.put("appcode", appcode);
                // The endpoint suffix is appended to the base from URLBuilder, as in every other
                // request in this class, so all requests follow the configured server address.
                mAsyncTask =EMMHttpsUtil.post(context, url, params,
                            new ResponseCallback() {
                                @Override
                                public void onStart() {
                                    if (callback!=null){
                                        callback.onStart();
                                    }
                                }

                                @Override
                                public void onSuccess(String content) {
                                    EMMBaseResponse data = new EMMBaseResponse();
                                    try {
                                        EMMBaseResponse  baseResponse  = RequestUtil.parseData(AppStoreListResponse.class,content);
                                        baseResponse.rawData = content;
                                        // On SUCCESS the whole parsed response, with rawData
                                        // filled in, is handed to the caller.
                                        if (baseResponse.status== ResponseStatus.SUCCESS){
                                            callback.onSuccess(baseResponse);
                                        }else{
                                            String msg = "";
                                            if (baseResponse.msg.equals("")){
                                                msg= ResponseStatus.getMsg(baseResponse.status);
                                            }else {
                                                msg = baseResponse.msg;
                                            }
                                            if (callback != null) {
                                                callback.onFailure(baseResponse.status,msg);
                                            }
                                            DebugLogger.log(Log.INFO, "EMMAppStore onFailure",
                                                    "receiveLightAppMsg " + "content:" + content);
                                        }
                                    }catch (Exception e){
                                        callback.onError(e.getMessage());
                                        DebugLogger.log(Log.INFO, "EMMAppStore",
                                                "receiveLightAppMsg has a error",e);
                                    }
                                }

                                // Transport failures never reach onSuccess or onFailure; they
                                // arrive only here, as an error number.
                                @Override
                                public void onError(int errorNo) {
                                    if (callback!=null){
                                        callback.onError(ErrorCode.getMsg(errorNo));
                                    }
                                }
                            });
                }
        return mAsyncTask;
    }

    /**
     * Counterpart of receiveLightAppMsg for the REFUSE_LIGHT_MSG endpoint. It sends the same three
     * fields, uses the same login-name-and-token guard and the same callback mapping. The success
     * and exception paths also call the callback without a null check, so a non-null callback is
     * required here too.
     */
    protected static AsyncTask<String, Integer, Boolean> refuseLightAppMsg(Context context,
                                                                              String appcode,
                                                                              final AppStoreBaseCallback<EMMBaseResponse> callback
    ){
        AsyncTask<String, Integer, Boolean> mAsyncTask = null;
        final String loginname = EMMInternalUtil.getUsername(context);
        final String tokenid = EMMInternalUtil.getToken(context);
        if (!TextUtils.isEmpty(loginname)&&!TextUtils.isEmpty(tokenid)) {
            String url = URLBuilder.buildURL(context)
                    + AppStoreUrlUtil.REFUSE_LIGHT_MSG;
            Map<String, String> params = new HashMap<String, String>();
            params.put("tokenid", tokenid);
            params.put("loginname", loginname);
            params.put("appcode", appcode);
            mAsyncTask =EMMHttpsUtil.post(context, url, params,
                    new ResponseCallback() {
                        @Override
                        public void onStart() {
                            if (callback!=null){
                                callback.onStart();
                            }
                        }

                        @Override
                        public void onSuccess(String content) {
                            EMMBaseResponse data = new EMMBaseResponse();
                            try {
                                EMMBaseResponse  baseResponse  = RequestUtil.parseData(AppStoreListResponse.class,content);
                                baseResponse.rawData = content;
                                if (baseResponse.status== ResponseStatus.SUCCESS){
                                    callback.onSuccess(baseResponse);
                                }else{
                                    String msg = "";
                                    // The empty-message check calls equals on msg, so it depends
                                    // on the parsed response carrying a non-null msg. Any
                                    // exception thrown here is caught and reported below.
                                    if (baseResponse.msg.equals("")){
                                        msg= ResponseStatus.getMsg(baseResponse.status);
                                    }else {
                                        msg = baseResponse.msg;
                                    }
                                    if (callback != null) {
                                        callback.onFailure(baseResponse.status,msg);
                                    }
                                    DebugLogger.log(Log.INFO, "EMMAppStore onFailure",
                                            "refuseLightAppMsg " + "content:" + content);
                                }
                            }catch (Exception e){
                                callback.onError(e.getMessage());
                                DebugLogger.log(Log.INFO, "EMMAppStore",
                                        "refuseLightAppMsg has a error",e);
                            }
                        }

                        @Override
                        public void onError(int errorNo) {
                            if (callback!=null){
                                callback.onError(ErrorCode.getMsg(errorNo));
                            }
                        }
                    });
        }
        return mAsyncTask;
    }

    /**
     * Posts APP_INDEX_MSG_LIST with the timestamp as decimal text; for example, 12345L is sent as
     * "12345". It needs the login name, token and device id, and returns null without posting
     * otherwise. The reply is parsed into IndexAppMsgListResponse, which reaches
     * callback.onSuccess with rawData set. A non-null callback is required on that success path.
     */
    protected static AsyncTask<String, Integer, Boolean> requestIndexAppMsgList(final Context context,
                                                                                   final long timestamp,
                                                                                   final AppStoreBaseCallback<IndexAppMsgListResponse> callback
    ){
        AsyncTask<String, Integer, Boolean> mAsyncTask = null;
        String loginname = EMMInternalUtil.getUsername(context);
        String tokenid = EMMInternalUtil.getToken(context);
        String uidmobiledevid = EMMInternalUtil.getDeviceID(context);
        if (!TextUtils.isEmpty(loginname)&&!TextUtils.isEmpty(tokenid)&&!TextUtils.isEmpty(uidmobiledevid)) {
            String url = URLBuilder.buildURL(context)
                    + AppStoreUrlUtil.APP_INDEX_MSG_LIST;
            Map<String, String> params = new HashMap<String, String>();
            params.put("loginname", loginname);
            params.put("tokenid", tokenid);
            // String.valueOf keeps the full long value and its sign, so a negative timestamp is
            // sent with a leading minus.
            params.put("timestamp", String.valueOf(timestamp));
            params.put("devicetype", Constants.EMMPhoneType.PHONE_TYPE);
            params.put("uidmobiledevid",uidmobiledevid);
            mAsyncTask =EMMHttpsUtil.post(context, url, params,
                    new ResponseCallback() {
                        @Override
                        public void onStart() {
                            if (callback!=null){
                                callback.onStart();
                            }
                        }

                        @Override
                        public void onSuccess(String content) {
                            IndexAppMsgListResponse data = new IndexAppMsgListResponse();
                            try {
                                IndexAppMsgListResponse appMsgListResponse = (IndexAppMsgListResponse)RequestUtil.parseData(IndexAppMsgListResponse.class,content);
                                appMsgListResponse.rawData = content;
                                // Only the SUCCESS status counts as success; every other status,
                                // including unknown ones, goes to onFailure.
                                if (appMsgListResponse.status== ResponseStatus.SUCCESS){
                                    callback.onSuccess(appMsgListResponse);
                                }else{
                                    String msg = "";
                                    if (appMsgListResponse.msg.equals("")){
                                        msg= ResponseStatus.getMsg(appMsgListResponse.status);
                                    }else {
                                        msg = appMsgListResponse.msg;
                                    }
                                    if (callback != null) {
                                        callback.onFailure(appMsgListResponse.status,msg);
                                    }
                                    DebugLogger.log(Log.INFO, "EMMAppStore onFailure",
                                            "requestIndexAppMsgList " + "content:" + content);
                                }
                            }catch (Exception e){
                                if (callback!=null){
                                    callback.onError(e.getMessage());
                                }
                                DebugLogger.log(Log.INFO, "EMMAppStore",
                                        "requestIndexAppMsgList has a error", e);
                            }

                        }

                        @Override
                        public void onError(int errorNo) {
                            if (callback!=null){
                                callback.onError(ErrorCode.getMsg(errorNo));
                            }
                        }
                    });
        }
        return mAsyncTask;
    }


    /**
     * Posts APP_MSG_LIST for one appcode, with page and rows passed on exactly as the given
     * strings, so paging values are not checked or defaulted here. The request is guarded by the
     * login name and token only, and the device id is sent even if empty. The reply is parsed into
     * AppMsgListResponse.
     */
    protected static AsyncTask<String, Integer, Boolean> requestAppMsgList(final Context context, final String appcode,
                                                                              final String page, final String rows,
                                                                              final AppStoreBaseCallback<AppMsgListResponse> callback
    ){
        AsyncTask<String, Integer, Boolean> mAsyncTask = null;
        String loginname = EMMInternalUtil.getUsername(context);
        String tokenid = EMMInternalUtil.getToken(context);
        String deviceid = EMMInternalUtil.getDeviceID(context);
        if (!TextUtils.isEmpty(loginname)&&!TextUtils.isEmpty(tokenid)) {
            String url = URLBuilder.buildURL(context)
                    + AppStoreUrlUtil.APP_MSG_LIST;
            Map<String, String> params = new HashMap<String, String>();
            params.put("tokenid", tokenid);
            params.put("loginname", loginname);
            params.put("appcode", appcode);
            params.put("uidmobiledevid",deviceid);
            // page and rows are put even when null or empty, unlike in requestSortedAppList, which
            // leaves out non-positive values.
            params.put("page", page);
            params.put("rows",rows);
            mAsyncTask =EMMHttpsUtil.post(context, url, params,
                    new ResponseCallback() {
                        @Override
                        public void onStart() {
                            if (callback!=null){
                                callback.onStart();
                            }
                        }

                        @Override
                        public void onSuccess(String content) {
                            AppMsgListResponse data = new AppMsgListResponse();
                            try {
                                AppMsgListResponse appMsgListResponse = (AppMsgListResponse)RequestUtil.parseData(AppMsgListResponse.class,content);
                                appMsgListResponse.rawData = content;
                                if (appMsgListResponse.status== ResponseStatus.SUCCESS){
                                    callback.onSuccess(appMsgListResponse);
                                }else{
                                    String msg = "";
                                    if (appMsgListResponse.msg.equals("")){
                                        msg= ResponseStatus.getMsg(appMsgListResponse.status);
                                    }else {
                                        msg = appMsgListResponse.msg;
                                    }
                                    if (callback != null) {
                                        callback.onFailure(appMsgListResponse.status,msg);
                                    }
                                    DebugLogger.log(Log.INFO, "EMMAppStore onFailure",
                                            "requestAppMsgList " + "content:" + content);
                                }
                            }catch (Exception e){
                                if (callback!=null){
                                    callback.onError(e.getMessage());
                                }
                                DebugLogger.log(Log.INFO, "EMMAppStore",
                                        "requestAppMsgList has a error", e);
                            }

                        }

                        @Override
                        public void onError(int errorNo) {
                            if (callback!=null){
                                callback.onError(ErrorCode.getMsg(errorNo));
                            }

                        }
                    });
        }
        return mAsyncTask;
    }


    /**
     * Posts READ_APP_MSG with the message id under the key msgid. It needs the login name, token
     * and device id, and returns null otherwise. The reply is treated as a plain base response and
     * mapped to the callback like the other helpers. The success and exception paths call the
     * callback without a null check.
     */
    protected static AsyncTask<String, Integer, Boolean> readAppMsg(final Context context, String msgId,
                                                                       final AppStoreBaseCallback<EMMBaseResponse> callback
    ){
        AsyncTask<String, Integer, Boolean> mAsyncTask = null;
        final String loginname = EMMInternalUtil.getUsername(context);
        final String tokenid = EMMInternalUtil.getToken(context);
        String uidmobiledevid = EMMInternalUtil.getDeviceID(context);
        if (!TextUtils.isEmpty(loginname)&&!TextUtils.isEmpty(tokenid)&&!TextUtils.isEmpty(uidmobiledevid)) {
            String url = URLBuilder.buildURL(context)
                    + AppStoreUrlUtil.READ_APP_MSG;
            Map<String, String> params = new HashMap<String, String>();
            params.put("tokenid", tokenid);
            params.put("loginname", loginname);
            // msgId is sent as given, even when null or empty; only the stored identity values are
            // checked.
            params.put("msgid", msgId);
            params.put("uidmobiledevid",uidmobiledevid);
            mAsyncTask =EMMHttpsUtil.post(context, url, params,
                    new ResponseCallback() {
                        @Override
                        public void onStart() {
                            if (callback!=null){
                                callback.onStart();
                            }
                        }

                        @Override
                        public void onSuccess(String content) {
                            EMMBaseResponse data = new EMMBaseResponse();
                            try {
                                EMMBaseResponse  baseResponse  = RequestUtil.parseData(AppStoreListResponse.class,content);
                                baseResponse.rawData = content;
                                if (baseResponse.status==ResponseStatus.SUCCESS){
                                    callback.onSuccess(baseResponse);
                                }else{
                                    String msg = "";
                                    if (baseResponse.msg.equals("")){
                                        msg= ResponseStatus.getMsg(baseResponse.status);
                                    }else {
                                        msg = baseResponse.msg;
                                    }
                                    if (callback != null) {
                                        callback.onFailure(baseResponse.status,msg);
                                    }
                                    DebugLogger.log(Log.INFO, "EMMAppStore onFailure",
                                            "readAppMsg " + "content:" + content);
                                }
                            }catch (Exception e){
                                callback.onError(e.getMessage());
                                DebugLogger.log(Log.INFO, "EMMAppStore", "readAppMsg has a error", e);
                            }
                        }

                        @Override
                        public void onError(int errorNo) {
                            if (callback!=null){
                                callback.onError(ErrorCode.getMsg(errorNo));
                            }
                        }
                    });
        }
        return mAsyncTask;
    }


    /**
     * Posts APP_LIST with only the identity fields and the device type, so paging, ordering and
     * class filtering are left to the server's defaults. requestSortedAppList posts to the same
     * endpoint with those extra filters. The request needs the login name, token and device id.
     */
    protected static AsyncTask<String, Integer, Boolean> requestAppList(final Context context,
                                                                           final AppStoreBaseCallback<AppStoreListResponse> callback
    ){
        AsyncTask<String, Integer, Boolean> mAsyncTask = null;
        String loginname = EMMInternalUtil.getUsername(context);
        String tokenid = EMMInternalUtil.getToken(context);
        String uidmobiledevid = EMMInternalUtil.getDeviceID(context);
        if (!TextUtils.isEmpty(loginname)&&!TextUtils.isEmpty(tokenid)&&!TextUtils.isEmpty(uidmobiledevid)) {
            String url = URLBuilder.buildURL(context)
                    + AppStoreUrlUtil.APP_LIST;
            Map<String, String> params = new HashMap<String, String>();
            params.put("tokenid", tokenid);
            params.put("loginname", loginname);
            params.put("uidmobiledevid",uidmobiledevid);
            params.put("devicetype", Constants.EMMPhoneType.PHONE_TYPE);
            mAsyncTask =EMMHttpsUtil.post(context, url, params,
                    new ResponseCallback() {
                        @Override
                        public void onStart() {
                            if (callback!=null){
                                callback.onStart();
                            }
                        }

                        @Override
                        public void onSuccess(String content) {
                            AppStoreListResponse data = new AppStoreListResponse();
                            try {
                                AppStoreListResponse appStoreListResponse = (AppStoreListResponse)RequestUtil.parseData(AppStoreListResponse.class,content);
                                appStoreListResponse.rawData = content;
                                if (appStoreListResponse.status==ResponseStatus.SUCCESS){
                                    callback.onSuccess(appStoreListResponse);
                                    // The VERBOSE success log runs after the caller's onSuccess
                                    // returns. If that callback throws, the catch below runs
                                    // instead and this line is skipped.
                                    DebugLogger.log(Log.VERBOSE, "EMMAppStore onSuccess",
                                            "requestAppList " + "content:" + content);
                                }else{
                                    String msg = "";
                                    if (appStoreListResponse.msg.equals("")){
                                        msg= ResponseStatus.getMsg(appStoreListResponse.status);
                                    }else {
                                        msg = appStoreListResponse.msg;
                                    }
                                    if (callback != null) {
                                        callback.onFailure(appStoreListResponse.status,msg);
                                    }
                                    DebugLogger.log(Log.INFO, "EMMAppStore onFailure",
                                            "requestAppList " + "content:" + content);
                                }
                            }catch (Exception e){
                                if (callback!=null){
                                    callback.onError(e.getMessage());
                                }
                                // The log text in this catch names requestAppBaseInfo, so
                                // searching the log for requestAppList failures will not find
                                // these entries.
                                DebugLogger.log(Log.INFO, "EMMAppStore",
                                        "requestAppBaseInfo has a error", e);
                            }
                        }

                        @Override
                        public void onError(int errorNo) {
                            if (callback!=null){
                                callback.onError(ErrorCode.getMsg(errorNo));
                            }
                        }
                    });
        }
        return mAsyncTask;
    }


    /**
     * Posts to the same APP_LIST endpoint as requestAppList and adds optional search, order, class
     * and paging fields. The ordercondition value decides where the result goes. Non-empty means
     * the reply is parsed as EMMAppStoreSortLisrResponse and sent to sortCallback; empty means it
     * is parsed as AppStoreListResponse and sent to callback. onStart and transport errors go to
     * whichever of the two callbacks is non-null. The callback for the chosen branch must be
     * non-null, since its onSuccess is called without a check.
     */
    protected static AsyncTask<String, Integer, Boolean> requestSortedAppList(final Context context,
                                                                                 final AppStoreBaseCallback<AppStoreListResponse> callback
            , final AppStoreBaseCallback<EMMAppStoreSortLisrResponse> sortCallback  , String uidclassid, final String ordercondition, int page, int rows, String searchcontent
    ){
        AsyncTask<String, Integer, Boolean> mAsyncTask = null;
        String loginname = EMMInternalUtil.getUsername(context);
        String tokenid = EMMInternalUtil.getToken(context);
        String uidmobiledevid = EMMInternalUtil.getDeviceID(context);
        if (!TextUtils.isEmpty(loginname)&&!TextUtils.isEmpty(tokenid)&&!TextUtils.isEmpty(uidmobiledevid)) {
            String url = URLBuilder.buildURL(context)
                    + AppStoreUrlUtil.APP_LIST;
            Map<String, String> params = new HashMap<String, String>();
            params.put("tokenid", tokenid);
            params.put("loginname", loginname);
            params.put("uidmobiledevid",uidmobiledevid);
            params.put("devicetype", Constants.EMMPhoneType.PHONE_TYPE);


            // The search text goes out under the camel-case key searchContent, while all other
            // keys in this class are lower case.
            if (!TextUtils.isEmpty(searchcontent)){
                params.put("searchContent",searchcontent);
            }

            if (!TextUtils.isEmpty(ordercondition)){
                params.put("ordercondition",ordercondition);
            }
            if (!TextUtils.isEmpty(uidclassid)){
                params.put("uidclassid",uidclassid);
            }
            // page and rows are sent only when positive. For example, page 0 and rows 20 send
            // rows=20 and no page key, which leaves the page choice to the server.
            if (page>0) {
                params.put("page", String.valueOf(page));
            }
            if (rows>0) {
                params.put("rows", String.valueOf(rows));
            }

            mAsyncTask =EMMHttpsUtil.post(context, url, params,
                    new ResponseCallback() {
                        @Override
                        public void onStart() {
                            if (callback!=null){
                                callback.onStart();
                            }
                            // Both callbacks get onStart, because the branch that will receive the
                            // result is chosen only when the reply is parsed.
                            if (sortCallback!=null){
                                sortCallback.onStart();
                            }
                        }

                        @Override
                        public void onSuccess(String content) {
                            // ordercondition is the value captured when the request was built, so
                            // the branch matches what was sent: a non-empty value in the request
                            // selects the sorted reply form.
                            if (!TextUtils.isEmpty(ordercondition)){
                                try{
                                    EMMAppStoreSortLisrResponse response=(EMMAppStoreSortLisrResponse)RequestUtil.parseData(EMMAppStoreSortLisrResponse.class,content);
                                    response.rawData = content;
                                    if (response.status==ResponseStatus.SUCCESS){
                                        sortCallback.onSuccess(response);
                                    }else {
                                        String msg = "";
                                        if (response.msg.equals("")){
                                            msg= ResponseStatus.getMsg(response.status);
                                        }else {
                                            msg = response.msg;
                                        }
                                        if (sortCallback!= null) {
                                            sortCallback.onFailure(response.status,msg);
                                        }
                                        DebugLogger.log(Log.INFO, "EMMAppStore onFailure",
                                                "requestAppList sort "
                                                        + "content:" + content);
                                    }

                                }catch (Exception e){
                                    // Besides the stack trace, the message is reported to
                                    // sortCallback if one is present, and then logged.
                                    e.printStackTrace();
                                    if (sortCallback!=null){
                                        sortCallback.onError(e.getMessage());
                                    }

                                    DebugLogger.log(Log.INFO, "EMMAppStore",
                                            "requestAppList sort has a error", e);
                                }
                            }else{
                                AppStoreListResponse data = new AppStoreListResponse();
                                try {
                                    // This branch is the unsorted path, matching requestAppList,
                                    // and reports to callback rather than sortCallback.
                                    AppStoreListResponse appStoreListResponse = (AppStoreListResponse)RequestUtil.parseData(AppStoreListResponse.class,content);
                                    appStoreListResponse.rawData = content;
                                    if (appStoreListResponse.status==ResponseStatus.SUCCESS){
                                        callback.onSuccess(appStoreListResponse);
                                    }else {
                                        String msg = "";
                                        if (appStoreListResponse.msg.equals("")){
                                            msg= ResponseStatus.getMsg(appStoreListResponse.status);
                                        }else {
                                            msg = appStoreListResponse.msg;
                                        }
                                        if (callback != null) {
                                            callback.onFailure(appStoreListResponse.status,msg);
                                        }
                                        DebugLogger.log(Log.INFO, "EMMAppStore onFailure",
                                                "requestAppList " + "content:" + content);
                                    }

                                }catch (Exception e){
                                    if (callback!=null){
                                        callback.onError(e.getMessage());
                                    }

                                    DebugLogger.log(Log.INFO, "EMMAppStore",
                                            "requestAppList has a error", e);
                                }
                            }


                        }

                        @Override
                        public void onError(int errorNo) {
                            // Transport errors are reported to both callbacks when both are given,
                            // so a caller that passes both gets two onError calls for one failed
                            // request.
                            if (callback!=null){
                                callback.onError(ErrorCode.getMsg(errorNo));
                            }
                            if (sortCallback!=null){
                                sortCallback.onError(ErrorCode.getMsg(errorNo));
                            }
                        }
                    });
        }
        return mAsyncTask;
    }


    /**
     * Posts APP_BASE_INFO with the identity fields and the device type. It needs the login name,
     * token and device id, and returns null otherwise. Every call into callback is null-checked,
     * so a null callback is allowed.
     */
    protected static AsyncTask<String, Integer, Boolean> requestAppBaseInfo(final Context context,
                                                                               final AppStoreBaseCallback<AppBaseInfoResponse> callback
    ){

        AsyncTask<String, Integer, Boolean> mAsyncTask = null;
        String loginname = EMMInternalUtil.getUsername(context);
        String tokenid = EMMInternalUtil.getToken(context);
        String uidmobiledevid = EMMInternalUtil.getDeviceID(context);
        if (!TextUtils.isEmpty(loginname)&&!TextUtils.isEmpty(tokenid)&&!TextUtils.isEmpty(uidmobiledevid)) {
            String url = URLBuilder.buildURL(context)
                    + AppStoreUrlUtil.APP_BASE_INFO;
            Map<String, String> params = new HashMap<String, String>();
            params.put("tokenid", tokenid);
            params.put("loginname", loginname);
            params.put("uidmobiledevid",uidmobiledevid);
            params.put("devicetype", Constants.EMMPhoneType.PHONE_TYPE);
            mAsyncTask =EMMHttpsUtil.post(context, url, params,
                    new ResponseCallback() {
                        @Override
                        public void onStart() {
                            if (callback!=null){
                                callback.onStart();
                            }
                        }

                        @Override
                        public void onSuccess(String content) {

                            AppBaseInfoResponse data = new AppBaseInfoResponse();
                            try {
                                AppBaseInfoResponse appBaseInfoResponse = (AppBaseInfoResponse)RequestUtil.parseData(AppBaseInfoResponse.class,content);
                                // rawData is filled in before the status check, so the raw reply
                                // is present on the response whichever callback path follows.
                                appBaseInfoResponse.rawData = content;
                                if (appBaseInfoResponse.status==ResponseStatus.SUCCESS){
                                    if (callback != null) {
                                        callback.onSuccess(appBaseInfoResponse);
                                    }
                                }else{
                                    String msg = "";
                                    if (appBaseInfoResponse.msg.equals("")){
                                        msg= ResponseStatus.getMsg(appBaseInfoResponse.status);
                                    }else {
                                        msg = appBaseInfoResponse.msg;
                                    }
                                    if (callback != null) {
                                        callback.onFailure(appBaseInfoResponse.status,msg);
                                    }
                                    DebugLogger.log(Log.INFO, "EMMAppStore onFailure",
                                            "requestAppBaseInfo " + "content:" + content);
                                }
                            }catch (Exception e){
                                if (callback!=null){
                                    callback.onError(e.getMessage());
                                }
                                DebugLogger.log(Log.INFO, "EMMAppStore",
                                        "requestAppBaseInfo has a error",e);
                            }
                        }

                        @Override
                        public void onError(int errorNo) {
                            if (callback!=null){
                                callback.onError(ErrorCode.getMsg(errorNo));
                            }
                        }
                    });
        }
        return mAsyncTask;
    }


    /**
     * Posts ATTENTION_APP_LIST with only the token and login name, both of which must be
     * non-empty. The parsed AttentionAppListResponse gets rawData before it reaches the callback,
     * and every call into callback is null-checked.
     */
    protected static AsyncTask<String, Integer, Boolean> requestAttentionAppList(final Context context,
                                                                                    final AppStoreBaseCallback<AttentionAppListResponse> callback
    ){
        AsyncTask<String, Integer, Boolean> mAsyncTask = null;
        String loginname = EMMInternalUtil.getUsername(context);
        String tokenid = EMMInternalUtil.getToken(context);
        if (!TextUtils.isEmpty(loginname)&&!TextUtils.isEmpty(tokenid)) {
            String url = URLBuilder.buildURL(context)
                    + AppStoreUrlUtil.ATTENTION_APP_LIST;
            Map<String, String> params = new HashMap<String, String>();
            params.put("tokenid", tokenid);
            params.put("loginname", loginname);
            mAsyncTask =EMMHttpsUtil.post(context, url, params,
                    new ResponseCallback() {
                        @Override
                        public void onStart() {
                            if (callback!=null){
                                callback.onStart();
                            }
                        }

                        @Override
                        public void onSuccess(String content) {
                            AttentionAppListResponse data = new AttentionAppListResponse();
                            data.rawData = content;
                            try {
                                AttentionAppListResponse attentionAppListResponse = (AttentionAppListResponse)RequestUtil.parseData(AttentionAppListResponse.class,content);
                                attentionAppListResponse.rawData = content;
                                // A SUCCESS reply goes to onSuccess; any other status goes to
                                // onFailure with the server message, or the standard status text
                                // when that message is empty.
                                if (attentionAppListResponse.status==ResponseStatus.SUCCESS){
                                    if (callback != null) {
                                        callback.onSuccess(attentionAppListResponse);
                                    }
                                }else{
                                    String msg = "";
                                    if (attentionAppListResponse.msg.equals("")){
                                        msg= ResponseStatus.getMsg(attentionAppListResponse.status);
                                    }else {
                                        msg = attentionAppListResponse.msg;
                                    }
                                    if (callback != null) {
                                        callback.onFailure(attentionAppListResponse.status,msg);
                                    }
                                    DebugLogger.log(Log.INFO, "EMMAppStore"+
                                            "requestAttentionAppList " + "content:" ,content);
                                }

                            }catch (Exception e){
                                if (callback!=null){
                                    callback.onError(e.getMessage());
                                }
                                DebugLogger.log(Log.INFO, "EMMAppStore",
                                        "requestAttentionAppList has a error", e);
                            }

                        }

                        @Override
                        public void onError(int errorNo) {
                            if (callback!=null){
                                callback.onError(ErrorCode.getMsg(errorNo));
                            }
                        }
                    });
        }
        return mAsyncTask;
    }

    /**
     * Starts a download of url through EMMHttpsUtil.downloadFile and passes the stored login name
     * and token along with the request. Progress and the result go to the DownloadCallback. Unlike
     * the POST helpers, there is no emptiness check, so empty credentials are passed through as
     * they are. The returned DownloadTask comes straight from downloadFile.
     */
    protected static DownloadTask downloadApp(Context context, String appcode,
                                                  String url, DownloadCallback runnable) {
        DownloadTask downloadTask = null;
        String loginname = EMMInternalUtil.getUsername(context);
        String tokenid = EMMInternalUtil.getToken(context);
        downloadTask =
                 EMMHttpsUtil.downloadFile(context, url,
                        loginname, tokenid, runnable);

        return downloadTask;
    }

    /**
     * Same as downloadApp but uses the downloadFile overload that also takes canPause,
     * tempFileLength and fileLength, and forwards those three values unchanged. It also has no
     * check on the stored credentials.
     */
    protected static DownloadTask downloadAppInRange(Context context, String appcode,
                                                         String url, boolean canPause, long tempFileLength, long fileLength, DownloadCallback runnable) {
        DownloadTask downloadTask = null;
        String loginname = EMMInternalUtil.getUsername(context);
        String tokenid = EMMInternalUtil.getToken(context);
        downloadTask =
                 EMMHttpsUtil.downloadFile(context, url,
                        loginname, tokenid, canPause, tempFileLength, fileLength, runnable);
        return downloadTask;
    }


    protected static void loadImage(Context context, String url, ImageView imageView) {

    }


    protected static void loadImageWithOptions(Context context, String url, ImageView imageView, Object options) {

    }

    protected static void displayImageWithOptions(Context context, final String url, final ImageView imageView, final Object options) {

    }

    /**
     * Returns a Context for packageName. When the name matches the caller's own package, the
     * caller's context is returned itself. Otherwise a context is created with
     * CONTEXT_INCLUDE_CODE and CONTEXT_IGNORE_SECURITY, so the other app's code can be loaded.
     * When the package is not installed, it prints the stack trace and returns null. It throws
     * NullPointerException if myContext is null.
     */
    public static Context getPackageContext(Context myContext, String packageName) {
        Context pkgContext = null;
        // Comparing the names first avoids creating a second context for the current app.
        if (myContext.getPackageName().equals(packageName)) {
            pkgContext = myContext;
        } else {
            // 创建第三方应用的上下文环境
            try {
                pkgContext = myContext.createPackageContext(packageName,
                        Context.CONTEXT_IGNORE_SECURITY
                                | Context.CONTEXT_INCLUDE_CODE);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }
        return pkgContext;
    }

    /**
     * Builds an explicit Intent for an activity of packageName that answers the given action, or
     * MAIN with CATEGORY_LAUNCHER when action is null. It queries the matching activities of all
     * installed packages and keeps the first one from packageName. It returns null when none
     * matches, so callers must check. The intent carries FLAG_ACTIVITY_NEW_TASK, which starting it
     * from a non-Activity context needs.
     */
    public static Intent findMainActivityIntent(Context context,
                                                String packageName, String action) {
        Intent intent = null;
        String mainAct = null;
        // 根据包名寻找intent
        PackageManager pkgMag = context.getPackageManager();
        intent = new Intent();
        // A null action means the app's launcher entry; any other action is used alone, without
        // the launcher category.
        if (action == null) {
            intent.setAction(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
        } else {
            intent.setAction(action);
        }
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        @SuppressWarnings("deprecation")
        List<ResolveInfo> list = pkgMag.queryIntentActivities(intent,
                PackageManager.GET_ACTIVITIES);
        // The query is not limited to the package, so this loop does the filtering. When the
        // package has two matching activities, the one the package manager lists first wins.
        for (int i = 0; i < list.size(); i++) {
            ResolveInfo info = list.get(i);
            if (info.activityInfo.packageName.equals(packageName)) {
                mainAct = info.activityInfo.name;
                break;
            }
        }
        // No matching activity leaves mainAct null, and the intent is discarded so the caller gets
        // null instead of an intent with no target.
        if (TextUtils.isEmpty(mainAct)) {
            intent = null;
        } else {
            intent.setComponent(new ComponentName(packageName, mainAct));
        }

        return intent;
    }


    /**
     * Posts GET_APPLICATION_VERSION with packageName as appcode, together with the stored identity
     * fields, without checking that they are present. The task from EMMHttpsUtil.post is returned
     * as it is. A null parse result is reported as onFailure(0, ""), and other replies go through
     * the usual status-to-message mapping. This handler has no try/catch around the parse or the
     * callbacks.
     */
    public static AsyncTask<String, Integer, Boolean> checkThirdPartyAppUpdate(final Context context, String packageName, final AppStoreBaseCallback<UpdateResponse> callback) {
        AsyncTask<String, Integer, Boolean> asyncTask = null;
        Map<String, String> params = new HashMap<String, String>();
        params.put("appcode", packageName);
        params.put("loginname", EMMInternalUtil.getUsername(context));
        params.put("devicetype", Constants.EMMPhoneType.PHONE_TYPE);
        params.put("tokenid", EMMInternalUtil.getToken(context));
        params.put("uidmobiledevid", EMMInternalUtil.getDeviceID(context));
        asyncTask = EMMHttpsUtil.post(context,
                URLBuilder.buildURL(context) + AppStoreUrlUtil.GET_APPLICATION_VERSION, params, new ResponseCallback() {
                    @Override
                    public void onStart() {
                        if (callback!=null){
                            callback.onStart();
                        }
                    }

                    @Override
                    public void onSuccess(String content) {
                        UpdateResponse response = (UpdateResponse) RequestUtil.parseData(UpdateResponse.class, content);
                        // A reply that parses to null is reported with status 0 and an empty
                        // message, so the caller can tell it apart from a server-sent failure only
                        // by those values.
                        if (response == null) {
                            if (callback != null) {
                                callback.onFailure(0, "");
                            }
                            return;
                        }
                        if (response.getStatus() == ResponseStatus.SUCCESS) {
                            // rawData is set only on the success path; the failure path hands over
                            // just the status and message, not the response.
                            response.rawData = content;
                            if (callback != null) {
                                callback.onSuccess(response);
                            }
                        } else {
                            String msg = "";
                            if (response.getMsg().equals("")) {
                                msg = ResponseStatus.getMsg(response.getStatus());
                            } else {
                                msg = response.getMsg();
                            }
                            if (callback != null) {
                                callback.onFailure(response.getStatus(), msg);
                            }
                            DebugLogger.log(Log.INFO,
                                    "EMMAppStore onFailure",
                                    "checkThridPartyAppUpdate " + "content:" + content);
                        }
                    }

                    @Override
                    public void onError(int errorNo) {
                        if (callback!=null){
                            callback.onError(ErrorCode.getMsg(errorNo));
                        }

                    }
                });
        return asyncTask;

    }

    /**
     * 得到未读消息数
     *
     * @param context
     * @param callback
     * @param packages
     */
    public static AsyncTask<String, Integer, Boolean> getUnreadMsgNum(final Context context, final AppStoreBaseCallback<EMMAppUnreadNumResponse> callback, String packages) {
        // No guard: the request is posted even when the stored login name, token or device id are
        // empty, and the task from EMMHttpsUtil.post is returned directly.
        AsyncTask<String, Integer, Boolean> asyncTask = null;

        Map<String, String> params = new HashMap<>();
        // packages goes out as strpackagename exactly as given; this method does no splitting,
        // joining or trimming of it.
        params.put("strpackagename",packages);
        params.put("loginname", EMMInternalUtil.getUsername(context));
        params.put("tokenid", EMMInternalUtil.getToken(context));
        params.put("uidmobiledevid", EMMInternalUtil.getDeviceID(context));
        params.put("devicetype",Constants.EMMPhoneType.PHONE_TYPE);
        asyncTask = EMMHttpsUtil.post(
                context,
                URLBuilder.buildURL(context)
                        + AppStoreUrlUtil.GET_UNREAD_MSG_NUM,
                params, new ResponseCallback() {

                    @Override
                    public void onStart() {
                        if (callback != null) {
                            callback.onStart();
                        }
                    }

                    @Override
                    public void onError(int errorNo) {
                        if (callback != null) {
                            callback.onError(ErrorCode.getMsg(errorNo));
                        }
                    }

                    @Override
                    public void onSuccess(String content) {
                        EMMAppUnreadNumResponse response = (EMMAppUnreadNumResponse) RequestUtil.parseData(EMMAppUnreadNumResponse.class, content);
                        // A null parse result skips both status branches and ends in onFailure(0,
                        // ""), the same sentinel used by the other public helpers.
                        if (response != null) {
                            if (response.getStatus() == ResponseStatus.SUCCESS) {
                                response.rawData = content;
                                if (callback != null) {
                                    callback.onSuccess(response);
                                }
                                // The success log is at VERBOSE and runs only after the caller's
                                // onSuccess returns; failures are logged at INFO.
                                DebugLogger.log(Log.VERBOSE, "EMMAppStore status: "
                                        + response.getStatus(), "getUnreadMsgNum content:" + content);
                            } else {
                                String msg = "";
                                if (response.getMsg().equals("")) {
                                    msg = ResponseStatus.getMsg(response.getStatus());
                                } else {
                                    msg = response.getMsg();
                                }
                                if (callback != null) {
                                    callback.onFailure(response.getStatus(), msg);
                                }
                                DebugLogger.log(Log.INFO, "EMMAppStore status: " + response.getStatus(),
                                        "getUnreadMsgNum " + "content:" + content);
                            }
                        } else {
                            if (callback != null) {
                                callback.onFailure(0,"");
                            }
                            DebugLogger.log(Log.INFO, "EMMAppStore onFailure",
                                    "getUnreadMsgNum "
                                            + "content:" + content);
                        }
                    }
                });
        return asyncTask;
    }

    /**
     * 获取应用管理分类列表
     */
    public static AsyncTask<String, Integer, Boolean> getAppClassify(final Context context, final AppStoreBaseCallback<EMMAppClassifyResponse> callback){
        // Sends only the identity fields and the device type, with no check that they are present,
        // to GET_APP_CLASSIFY. The reply is mapped the same way as getUnreadMsgNum, including the
        // status 0 and empty message for a null parse result.
        AsyncTask<String, Integer, Boolean> asyncTask = null;
        Map<String, String> params = new HashMap<>();
        params.put("loginname", EMMInternalUtil.getUsername(context));
        params.put("tokenid", EMMInternalUtil.getToken(context));
        params.put("uidmobiledevid", EMMInternalUtil.getDeviceID(context));
        params.put("devicetype",Constants.EMMPhoneType.PHONE_TYPE);
        asyncTask = EMMHttpsUtil.post(
                context,
                URLBuilder.buildURL(context)
                        + AppStoreUrlUtil.GET_APP_CLASSIFY,
                params, new ResponseCallback() {

                    @Override
                    public void onStart() {
                        if (callback != null) {
                            callback.onStart();
                        }
                    }

                    @Override
                    public void onError(int errorNo) {
                        if (callback != null) {
                            callback.onError(ErrorCode.getMsg(errorNo));
                        }
                    }

                    @Override
                    public void onSuccess(String content) {
                        EMMAppClassifyResponse response = (EMMAppClassifyResponse) RequestUtil.parseData(EMMAppClassifyResponse.class, content);
                        if (response != null) {
                            // Only SUCCESS leads to onSuccess; any other parsed status goes to
                            // onFailure with the server message, or the standard text when that
                            // message is empty.
                            if (response.getStatus() == ResponseStatus.SUCCESS) {
                                response.rawData = content;
                                if (callback != null) {
                                    callback.onSuccess(response);
                                }
                                DebugLogger.log(Log.VERBOSE, "EMMAppStore status: "
                                        + response.getStatus(), "getAppClassify content:" + content);
                            } else {
                                String msg = "";
                                if (response.getMsg().equals("")) {
                                    msg = ResponseStatus.getMsg(response.getStatus());
                                } else {
                                    msg = response.getMsg();
                                }
                                if (callback != null) {
                                    callback.onFailure(response.getStatus(), msg);
                                }
                                DebugLogger.log(Log.INFO, "EMMAppStore status: " + response.getStatus(),
                                        "getAppClassify " + "content:" + content);
                            }
                        } else {
                            if (callback != null) {
                                callback.onFailure(0,"");
                            }
                            DebugLogger.log(Log.INFO, "EMMAppStore onFailure",
                                    "getAppClassify "
                                            + "content:" + content);
                        }
                    }
                });
        return asyncTask;
    }

    /**
     * 获取推荐应用列表
     */
    public static AsyncTask<String, Integer, Boolean> getRecommendApp(final Context context, final AppStoreBaseCallback<EMMRecommendAppResponse> callback ,int page, int rows){
        // Posts GET_RECOMMEND_APP with the identity fields, the device type and paging, without
        // any presence check.
        AsyncTask<String, Integer, Boolean> asyncTask = null;
        Map<String, String> params = new HashMap<>();
        params.put("loginname", EMMInternalUtil.getUsername(context));
        params.put("devicetype",Constants.EMMPhoneType.PHONE_TYPE);
        params.put("tokenid", EMMInternalUtil.getToken(context));
        params.put("uidmobiledevid", EMMInternalUtil.getDeviceID(context));
        // page and rows are always sent, even when zero or negative; for example, page 0 is sent
        // as "0", unlike requestSortedAppList, which leaves out non-positive values.
        params.put("page",String.valueOf(page));
        params.put("rows",String.valueOf(rows));
        asyncTask = EMMHttpsUtil.post(
                context,
                URLBuilder.buildURL(context)
                        + AppStoreUrlUtil.GET_RECOMMEND_APP,
                params, new ResponseCallback() {
                    @Override
                    public void onStart() {
                        if (callback != null) {
                            callback.onStart();
                        }
                    }

                    @Override
                    public void onError(int errorNo) {
                        if (callback != null) {
                            callback.onError(ErrorCode.getMsg(errorNo));
                        }
                    }

                    @Override
                    public void onSuccess(String content) {
                        // The whole handler runs without a try/catch, so exceptions from parsing
                        // or from the caller's callbacks are not turned into onError here.
                        EMMRecommendAppResponse response = (EMMRecommendAppResponse) RequestUtil.parseData(EMMRecommendAppResponse.class, content);
                        if (response != null) {
                            if (response.getStatus() == ResponseStatus.SUCCESS) {
                                response.rawData = content;
                                if (callback != null) {
                                    callback.onSuccess(response);
                                }
                                DebugLogger.log(Log.VERBOSE, "EMMAppStore status: "
                                        + response.getStatus(), "getRecommendApp content:" + content);
                            } else {
                                String msg = "";
                                if (response.getMsg().equals("")) {
                                    msg = ResponseStatus.getMsg(response.getStatus());
                                } else {
                                    msg = response.getMsg();
                                }
                                if (callback != null) {
                                    callback.onFailure(response.getStatus(), msg);
                                }
                                DebugLogger.log(Log.INFO, "EMMAppStore status: " + response.getStatus(),
                                        "getRecommendApp " + "content:" + content);
                            }
                        } else {
                            if (callback != null) {
                                callback.onFailure(0,"");
                            }
                            DebugLogger.log(Log.INFO, "EMMAppStore onFailure",
                                    "getRecommendApp "
                                            + "content:" + content);
                        }
                    }
                });

        return asyncTask;
    }

    /**
     * 获取应用升级的数量
     */
    public static AsyncTask<String, Integer, Boolean> getUpdateAppNum(final Context context, final AppStoreBaseCallback<EMMUpdateAppNumResponse> callback){
        // Posts GET_UPDATE_APP_NUM with the identity fields and the device type only. Replies map
        // to onSuccess, onFailure(status, message) or, for a null parse result, onFailure(0, "").
        AsyncTask<String, Integer, Boolean> asyncTask = null;
        Map<String, String> params = new HashMap<>();
        params.put("loginname", EMMInternalUtil.getUsername(context));
        params.put("devicetype",Constants.EMMPhoneType.PHONE_TYPE);
        params.put("tokenid", EMMInternalUtil.getToken(context));
        params.put("uidmobiledevid", EMMInternalUtil.getDeviceID(context));
        asyncTask = EMMHttpsUtil.post(
                context,
                URLBuilder.buildURL(context)
                        + AppStoreUrlUtil.GET_UPDATE_APP_NUM,
                params, new ResponseCallback() {
                    @Override
                    public void onStart() {
                        if (callback != null) {
                            callback.onStart();
                        }
                    }

                    @Override
                    public void onError(int errorNo) {
                        if (callback != null) {
                            callback.onError(ErrorCode.getMsg(errorNo));
                        }
                    }

                    @Override
                    public void onSuccess(String content) {
                        EMMUpdateAppNumResponse response = (EMMUpdateAppNumResponse) RequestUtil.parseData(EMMUpdateAppNumResponse.class, content);
                        if (response != null) {
                            if (response.getStatus() == ResponseStatus.SUCCESS) {
                                response.rawData = content;
                                if (callback != null) {
                                    callback.onSuccess(response);
                                }
                                DebugLogger.log(Log.VERBOSE, "EMMAppStore status: "
                                        + response.getStatus(), "getUpdateAppNum content:" + content);
                            } else {
                                String msg = "";
                                if (response.getMsg().equals("")) {
                                    msg = ResponseStatus.getMsg(response.getStatus());
                                } else {
                                    msg = response.getMsg();
                                }
                                if (callback != null) {
                                    callback.onFailure(response.getStatus(), msg);
                                }
                                DebugLogger.log(Log.INFO, "EMMAppStore status: " + response.getStatus(),
                                        "getUpdateAppNum " + "content:" + content);
                            }
                        } else {
                            if (callback != null) {
                                callback.onFailure(0,"");
                            }
                            DebugLogger.log(Log.INFO, "EMMAppStore onFailure",
                                    "getUpdateAppNum "
                                            + "content:" + content);
                        }
                    }
                });
        return asyncTask;
    }

    /**
     * 获取需要升级的应用列表
     */
    public static AsyncTask<String, Integer, Boolean> getUpdateAppList(final Context context, final AppStoreBaseCallback<EMMBaseResponse> callback){
        // Posts GET_UPDATE_APP_LIST with the identity fields and the device type, and parses the
        // reply only as the base response. The caller reads the list itself from rawData.
        AsyncTask<String, Integer, Boolean> asyncTask = null;
        Map<String, String> params = new HashMap<>();
        params.put("loginname", EMMInternalUtil.getUsername(context));
        params.put("devicetype",Constants.EMMPhoneType.PHONE_TYPE);
        params.put("tokenid", EMMInternalUtil.getToken(context));
        params.put("uidmobiledevid", EMMInternalUtil.getDeviceID(context));
        asyncTask = EMMHttpsUtil.post(
                context,
                URLBuilder.buildURL(context)
                        + AppStoreUrlUtil.GET_UPDATE_APP_LIST,
                params, new ResponseCallback() {
                    @Override
                    public void onStart() {
                        if (callback != null) {
                            callback.onStart();
                        }
                    }

                    @Override
                    public void onError(int errorNo) {
                        if (callback != null) {
                            callback.onError(ErrorCode.getMsg(errorNo));
                        }
                    }

                    @Override
                    public void onSuccess(String content) {
                        EMMBaseResponse response = RequestUtil.parseData(EMMBaseResponse.class, content);
                        if (response != null) {
                            if (response.getStatus() == ResponseStatus.SUCCESS) {
                                // rawData is the only place the list itself survives, since the
                                // base response type holds just the status and message fields used
                                // here.
                                response.rawData = content;
                                if (callback != null) {
                                    callback.onSuccess(response);
                                }
                            } else {
                                String msg = "";
                                if (response.getMsg().equals("")) {
                                    msg = ResponseStatus.getMsg(response.getStatus());
                                } else {
                                    msg = response.getMsg();
                                }
                                if (callback != null) {
                                    callback.onFailure(response.getStatus(), msg);
                                }
                                DebugLogger.log(Log.INFO, "EMMAppStore onFailure",
                                        "getUpdateAppList " + "content:" + content);
                            }
                        } else {
                            if (callback != null) {
                                callback.onFailure(0,"");
                            }
                            DebugLogger.log(Log.INFO, "EMMAppStore onFailure",
                                    "getUpdateAppList "
                                            + "content:" + content);
                        }
                    }
                });
        return asyncTask;
    }

    /**
     * 获取分页得到应用列表
     */
    public static AsyncTask<String, Integer, Boolean> getAppListByUidclassid(final Context context, final AppStoreBaseCallback<EMMBaseResponse> callback, String uidclassid, String ordercondition, int page, int rows){
        // Posts GET_APP_LIST_BY_UIDCLASSID with the class id, order condition and paging. The
        // reply is handed over as a base response whose rawData holds the full text.
        AsyncTask<String, Integer, Boolean> asyncTask = null;
        Map<String, String> params = new HashMap<>();
        params.put("loginname", EMMInternalUtil.getUsername(context));
        params.put("devicetype",Constants.EMMPhoneType.PHONE_TYPE);
        params.put("tokenid", EMMInternalUtil.getToken(context));
        params.put("uidmobiledevid", EMMInternalUtil.getDeviceID(context));
        // uidclassid and ordercondition are put as given, even when null or empty, and page and
        // rows are always sent, even when zero.
        params.put("uidclassid",uidclassid);
        params.put("ordercondition",ordercondition);
        params.put("page",String.valueOf(page));
        params.put("rows",String.valueOf(rows));
        asyncTask = EMMHttpsUtil.post(
                context,
                URLBuilder.buildURL(context)
                        + AppStoreUrlUtil.GET_APP_LIST_BY_UIDCLASSID,
                params, new ResponseCallback() {
                    @Override
                    public void onStart() {
                        if (callback != null) {
                            callback.onStart();
                        }
                    }

                    @Override
                    public void onError(int errorNo) {
                        if (callback != null) {
                            callback.onError(ErrorCode.getMsg(errorNo));
                        }
                    }

                    @Override
                    public void onSuccess(String content) {
                        EMMBaseResponse response = RequestUtil.parseData(EMMBaseResponse.class, content);
                        if (response != null) {
                            if (response.getStatus() == ResponseStatus.SUCCESS) {
                                response.rawData = content;
                                if (callback != null) {
                                    callback.onSuccess(response);
                                }
                                DebugLogger.log(Log.VERBOSE, "EMMAppStore status: "
                                        + response.getStatus(), "getAppListByUidclassid content:" + content);
                            } else {
                                String msg = "";
                                if (response.getMsg().equals("")) {
                                    msg = ResponseStatus.getMsg(response.getStatus());
                                } else {
                                    msg = response.getMsg();
                                }
                                if (callback != null) {
                                    callback.onFailure(response.getStatus(), msg);
                                }
                                DebugLogger.log(Log.INFO, "EMMAppStore status: " + response.getStatus(),
                                        "getAppListByUidclassid " + "content:" + content);
                            }
                        } else {
                            if (callback != null) {
                                callback.onFailure(0,"");
                            }
                            DebugLogger.log(Log.INFO, "EMMAppStore onFailure",
                                    "getAppListByUidclassid "
                                            + "content:" + content);
                        }
                    }
                });
        return asyncTask;
    }

    /**
     * 上传评价
     */
    public static AsyncTask<String, Integer, Boolean> uploadEvaluation(final Context context, final AppStoreBaseCallback<EMMBaseResponse> callback, String uidappid, String strpackagename, String score, String strevacontent, String isanonymous){
        // Posts UPLOAD_EVALUATION with the app id, package name, score, text and anonymity flag as
        // given strings. No value is checked or converted here, so the server alone validates, for
        // example, the range of the score.
        AsyncTask<String, Integer, Boolean> asyncTask = null;
        Map<String, String> params = new HashMap<>();
        params.put("loginname", EMMInternalUtil.getUsername(context));
        params.put("tokenid", EMMInternalUtil.getToken(context));
        params.put("uidmobiledevid", EMMInternalUtil.getDeviceID(context));
        params.put("uidappid",uidappid);
        params.put("strpackagename",strpackagename);
        // score and isanonymous arrive as strings, so their format, such as a number or a flag
        // value, is whatever the caller supplies.
        params.put("score",score);
        params.put("strevacontent",strevacontent);
        params.put("isanonymous",isanonymous);
        asyncTask = EMMHttpsUtil.post(
                context,
                URLBuilder.buildURL(context)
                        + AppStoreUrlUtil.UPLOAD_EVALUATION,
                params, new ResponseCallback() {
                    @Override
                    public void onStart() {
                        if (callback != null) {
                            callback.onStart();
                        }
                    }

                    @Override
                    public void onError(int errorNo) {
                        if (callback != null) {
                            callback.onError(ErrorCode.getMsg(errorNo));
                        }
                    }

                    @Override
                    public void onSuccess(String content) {
                        EMMBaseResponse response = RequestUtil.parseData(EMMBaseResponse.class, content);
                        if (response != null) {
                            if (response.getStatus() == ResponseStatus.SUCCESS) {
                                // On success, rawData is filled in before the callback, so the
                                // caller can read any fields the server returned beyond status and
                                // msg.
                                response.rawData = content;
                                if (callback != null) {
                                    callback.onSuccess(response);
                                }
                                DebugLogger.log(Log.VERBOSE, "EMMAppStore status: "
                                        + response.getStatus(), "uploadEvaluation content:" + content);
                            } else {
                                String msg = "";
                                if (response.getMsg().equals("")) {
                                    msg = ResponseStatus.getMsg(response.getStatus());
                                } else {
                                    msg = response.getMsg();
                                }
                                if (callback != null) {
                                    callback.onFailure(response.getStatus(), msg);
                                }
                                DebugLogger.log(Log.INFO, "EMMAppStore status: " + response.getStatus(),
                                        "uploadEvaluation " + "content:" + content);
                            }
                        } else {
                            if (callback != null) {
                                callback.onFailure(0,"");
                            }
                            DebugLogger.log(Log.INFO, "EMMAppStore onFailure",
                                    "uploadEvaluation "
                                            + "content:" + content);
                        }
                    }
                });
        return asyncTask;
    }


    /**
     * 查询评价
     */
    public static AsyncTask<String, Integer, Boolean> queryEvaluation(final Context context, final AppStoreBaseCallback<EMMQueryEvaluationResponse> callback, String uidappid, String strpackagename, int page, int rows){
        // Posts QUERY_EVALUATION for one app, identified by id, package name or both, with paging.
        // The reply is parsed into EMMQueryEvaluationResponse. The raw reply is logged at INFO
        // before parsing, whatever the outcome.
        AsyncTask<String, Integer, Boolean> asyncTask = null;
        Map<String, String> params = new HashMap<>();
        params.put("loginname", EMMInternalUtil.getUsername(context));
        params.put("tokenid", EMMInternalUtil.getToken(context));
        params.put("uidmobiledevid", EMMInternalUtil.getDeviceID(context));
        // A null or empty id becomes "", so both keys are always present. For example, a null
        // uidappid with a package name sends uidappid as an empty value alongside that package
        // name.
        if (!TextUtils.isEmpty(uidappid)) {
            params.put("uidappid",uidappid);
        } else {
            params.put("uidappid","");
        }
        if (!TextUtils.isEmpty(strpackagename)) {
            params.put("strpackagename",strpackagename);
        } else {
            params.put("strpackagename","");
        }
        // page and rows are always sent as decimal text; for example, page 2 and rows 10 send "2"
        // and "10".
        params.put("page",String.valueOf(page));
        params.put("rows",String.valueOf(rows));
        asyncTask = EMMHttpsUtil.post(
                context,
                URLBuilder.buildURL(context)
                        + AppStoreUrlUtil.QUERY_EVALUATION,
                params, new ResponseCallback() {
                    @Override
                    public void onStart() {
                        if (callback != null) {
                            callback.onStart();
                        }
                    }

                    @Override
                    public void onError(int errorNo) {
                        if (callback != null) {
                            callback.onError(ErrorCode.getMsg(errorNo));
                        }
                    }

                    @Override
                    public void onSuccess(String content) {
                        // This log runs on every reply, so each evaluation query writes its
                        // content at INFO even when it succeeds.
                        DebugLogger.log(Log.INFO, "EMMAppStore queryEvaluation",
                                 "content:" + content);
                        EMMQueryEvaluationResponse response = (EMMQueryEvaluationResponse) RequestUtil.parseData(EMMQueryEvaluationResponse.class, content);
                        if (response != null) {
                            if (response.getStatus() == ResponseStatus.SUCCESS) {
                                response.rawData = content;
                                if (callback != null) {
                                    callback.onSuccess(response);
                                }
                                DebugLogger.log(Log.VERBOSE, "EMMAppStore status: "
                                        + response.getStatus(), "queryEvaluation content:" + content);
                            } else {
                                String msg = "";
                                if (response.getMsg().equals("")) {
                                    msg = ResponseStatus.getMsg(response.getStatus());
                                } else {
                                    msg = response.getMsg();
                                }
                                if (callback != null) {
                                    callback.onFailure(response.getStatus(), msg);
                                }
                                DebugLogger.log(Log.INFO, "EMMAppStore status: " + response.getStatus(),
                                        "queryEvaluation " + "content:" + content);
                            }
                        } else {
                            if (callback != null) {
                                callback.onFailure(0,"");
                            }
                            DebugLogger.log(Log.INFO, "EMMAppStore onFailure",
                                    "queryEvaluation "
                                            + "content:" + content);
                        }
                    }
                });
        return asyncTask;
    }


    /**
     * 获取应用详情
     */
    public static AsyncTask<String, Integer, Boolean> getAppDetail(final Context context, final AppStoreBaseCallback<EMMAppDetailPicResponse> callback,  String uidappid){
        // Posts GET_APP_DETAIL for uidappid, which is sent as given, even when null. The reply is
        // parsed into EMMAppDetailPicResponse and handed to the callback with rawData set on
        // success.
        AsyncTask<String, Integer, Boolean> asyncTask = null;
        Map<String, String> params = new HashMap<>();
        params.put("loginname", EMMInternalUtil.getUsername(context));
        params.put("tokenid", EMMInternalUtil.getToken(context));
        params.put("uidmobiledevid", EMMInternalUtil.getDeviceID(context));
        params.put("uidappid",uidappid);
        asyncTask = EMMHttpsUtil.post(
                context,
                URLBuilder.buildURL(context)
                        + AppStoreUrlUtil.GET_APP_DETAIL,
                params, new ResponseCallback() {
                    @Override
                    public void onStart() {
                        if (callback != null) {
                            callback.onStart();
                        }
                    }

                    @Override
                    public void onError(int errorNo) {
                        if (callback != null) {
                            callback.onError(ErrorCode.getMsg(errorNo));
                        }
                    }

                    @Override
                    public void onSuccess(String content) {
                        EMMAppDetailPicResponse response = (EMMAppDetailPicResponse) RequestUtil.parseData(EMMAppDetailPicResponse.class, content);
                        if (response != null) {
                            if (response.getStatus() == ResponseStatus.SUCCESS) {
                                // The parsed detail response reaches the caller with rawData set,
                                // only when the status is SUCCESS.
                                response.rawData = content;
                                if (callback != null) {
                                    callback.onSuccess(response);
                                }
                                DebugLogger.log(Log.VERBOSE, "EMMAppStore status: "
                                        + response.getStatus(), "getAppDetail content:" + content);
                            } else {
                                String msg = "";
                                if (response.getMsg().equals("")) {
                                    msg = ResponseStatus.getMsg(response.getStatus());
                                } else {
                                    msg = response.getMsg();
                                }
                                if (callback != null) {
                                    callback.onFailure(response.getStatus(), msg);
                                }
                                DebugLogger.log(Log.INFO, "EMMAppStore status: " + response.getStatus(),
                                        "getAppDetail " + "content:" + content);
                            }
                        } else {
                            if (callback != null) {
                                callback.onFailure(0,"");
                            }
                            DebugLogger.log(Log.INFO, "EMMAppStore onFailure",
                                    "getAppDetail "
                                            + "content:" + content);
                        }
                    }
                });
        return asyncTask;
    }


    /**
     * 获取广告栏的图片
     */
    public static AsyncTask<String, Integer, Boolean> getAdPhoto(final Context context, final AppStoreBaseCallback<ADPhotoResponse> callback){
        // Posts GET_AD_PHOTO with only the identity fields and parses the reply into
        // ADPhotoResponse. Unlike the other public helpers, this handler wraps the parse in a
        // try/catch and reports exceptions through onError.
        AsyncTask<String, Integer, Boolean> asyncTask = null;
        Map<String, String> params = new HashMap<>();
        params.put("loginname", EMMInternalUtil.getUsername(context));
        params.put("tokenid", EMMInternalUtil.getToken(context));
        params.put("uidmobiledevid", EMMInternalUtil.getDeviceID(context));
        asyncTask = EMMHttpsUtil.post(
                context,
                URLBuilder.buildURL(context)
                        + AppStoreUrlUtil.GET_AD_PHOTO,
                params, new ResponseCallback() {
                    @Override
                    public void onStart() {
                        if (callback!=null){
                            callback.onStart();
                        }
                    }

                    @Override
                    public void onSuccess(String content) {
                        ADPhotoResponse data = new ADPhotoResponse();
                        try {
                            ADPhotoResponse response = (ADPhotoResponse)RequestUtil.parseData(ADPhotoResponse.class, content);
                            // A non-null callback is needed on this success path, which calls it
                            // without a check. rawData is not assigned before the response is
                            // handed over, unlike in most handlers here.
                            if (response.status==ResponseStatus.SUCCESS){
                                callback.onSuccess(response);
                                DebugLogger.log(Log.VERBOSE, "EMMAppStore status: "
                                        + response.getStatus(), "getAdPhoto " + "content:" + content);
                            }else{
                                String msg = "";
                                if (response.msg.equals("")){
                                    msg= ResponseStatus.getMsg(response.status);
                                }else {
                                    msg = response.msg;
                                }
                                if (callback != null) {
                                    callback.onFailure(response.status,msg);
                                }
                                DebugLogger.log(Log.INFO, "EMMAppStore onFailure",
                                        "getAdPhoto " + "content:" + content);
                            }

                        }catch (Exception e){
                            // Exceptions, including any thrown inside the caller's callbacks
                            // above, are reported as their message text, which may be null.
                            if (callback!=null){
                                callback.onError(e.getMessage());
                            }

                            DebugLogger.log(Log.INFO, "EMMAppStore",
                                    "getAdPhoto has a error", e);
                        }

                    }

                    @Override
                    public void onError(int errorNo) {
                        if (callback != null) {
                            callback.onError(ErrorCode.getMsg(errorNo));
                        }
                    }
                });
        return asyncTask;
    }

    /**
     * Posts GET_APP_VERSION_HISTORY for strpackagename with page and rows always sent as decimal
     * text. The reply is parsed into EMMAppVersionResponse and mapped like the other public
     * helpers: SUCCESS goes to onSuccess with rawData set, other statuses go to onFailure, and a
     * null result goes to onFailure(0, "").
     */
    public static AsyncTask<String, Integer, Boolean> getAppVersionHistory(final Context context, final AppStoreBaseCallback<EMMAppVersionResponse> callback, String strpackagename, int page, int rows){
        AsyncTask<String, Integer, Boolean> asyncTask = null;
        Map<String, String> params = new HashMap<>();
        params.put("loginname", EMMInternalUtil.getUsername(context));
        params.put("tokenid", EMMInternalUtil.getToken(context));
        params.put("uidmobiledevid", EMMInternalUtil.getDeviceID(context));
        params.put("strpackagename",strpackagename);
        params.put("page",String.valueOf(page));
        params.put("rows",String.valueOf(rows));
        asyncTask = EMMHttpsUtil.post(
                context,
                URLBuilder.buildURL(context)
                        + AppStoreUrlUtil.GET_APP_VERSION_HISTORY,
                params, new ResponseCallback() {
                    @Override
                    public void onStart() {
                        if (callback != null) {
                            callback.onStart();
                        }
                    }

                    @Override
                    public void onError(int errorNo) {
                        if (callback != null) {
                            callback.onError(ErrorCode.getMsg(errorNo));
                        }
                    }

                    @Override
                    public void onSuccess(String content) {
                        // Parses with a new Gson instance directly instead of RequestUtil. Gson
                        // returns null for empty content, which leads to the onFailure(0, "")
                        // branch below.
                        EMMAppVersionResponse response = new Gson().fromJson(content, EMMAppVersionResponse.class);
                        if (response != null) {
                            if (response.getStatus() == ResponseStatus.SUCCESS) {
                                response.rawData = content;
                                if (callback != null) {
                                    callback.onSuccess(response);
                                }
                                DebugLogger.log(Log.VERBOSE, "EMMAppStore status: "
                                        + response.getStatus(), "getAppVersionHistory " + "content:" + content);
                            } else {
                                String msg = "";
                                if (response.getMsg().equals("")) {
                                    msg = ResponseStatus.getMsg(response.getStatus());
                                } else {
                                    msg = response.getMsg();
                                }
                                if (callback != null) {
                                    callback.onFailure(response.getStatus(), msg);
                                }
                                DebugLogger.log(Log.INFO, "EMMAppStore status: " + response.getStatus(),
                                        "getAppVersionHistory " + "content:" + content);
                            }
                        } else {
                            if (callback != null) {
                                callback.onFailure(0,"");
                            }
                            DebugLogger.log(Log.INFO, "EMMAppStore onFailure",
                                    "getAppVersionHistory " + "content:" + content);
                        }
                    }
                });
        return asyncTask;
    }
}
