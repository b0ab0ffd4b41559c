/*
 * Sends the four gesture-pattern password requests: create, modify, reset and pattern login. Each
 * method first reads the username, token and device id from EMMInternalUtil and returns null
 * without sending anything if a required value is empty. Otherwise it builds a form map, appends
 * an endpoint path to URLBuilder.buildURL, and posts through EMMHttpsUtil.post, returning that
 * AsyncTask. The anonymous ResponseCallback parses the reply and checks its status against
 * ResponseStatus.SUCCESS. On success it updates local state before calling AuthCallback.onSuccess:
 * the PIN in every case, the P12 store after modify and reset, and the token and secret keys after
 * login. Any other status reaches onFailure with the server's status and msg, and the AuthCallback
 * may be null in every method.
 */
package com.lanretia.auth.api;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.lanretia.auth.callback.AuthCallback;
import com.lanretia.auth.response.Arithsecretkey;
import com.lanretia.auth.response.EMMPatternLoginResponse;
import com.lanretia.base.util.PackageUtil;
import com.lanretia.config.constant.Constants;
import com.lanretia.config.constant.ResponseStatus;
import com.lanretia.config.util.URLBuilder;
import com.lanretia.https.EMMHttpsUtil;
import com.lanretia.https.callback.ResponseCallback;
import com.lanretia.https.entity.EMMBaseResponse;
import com.lanretia.https.util.RequestUtil;
import com.lanretia.log.DebugLogger;
import com.lanretia.log.EMMLogLevel;
import com.lanretia.sandbox.EMMInternalUtil;
import com.lanretia.sandbox.util.P12Util;
import com.google.gson.Gson;
import com.velnevik.emm.sdk.pattern.PINManager;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class EMMPatternApi {

    /**
     * Tag passed to DebugLogger for this class's debug and error logs; the failure logs use their
     * own literal tag instead.
     */
    private final static String TAG = "EMMPatternApi";

    /**
     * 设置手势密码
     */
    public static AsyncTask<String, Integer, Boolean> requestCreatePatternPwd(final Context context, final String patternPwd, final AuthCallback callback) {
        String username = EMMInternalUtil.getUsername(context);
        String token = EMMInternalUtil.getToken(context);
        String uid = EMMInternalUtil.getDeviceID(context);
        // A null return means no request was sent and no AuthCallback method will ever fire, so
        // callers must check the returned task for null.
        if (TextUtils.isEmpty(username) || TextUtils.isEmpty(token) || TextUtils.isEmpty(uid)) {
            // Only the emptiness of the token is logged, never its value; the username and device
            // id are logged as they are.
            DebugLogger.log(TAG, "requestCreatePatternPwd loginname=" + username + ",tokenid empty=" + TextUtils.isEmpty(token) + ",uidmobiledevid=" + uid);
            return null;
        }
        // Keys are the server's form field names, and strhandpwd carries the pattern string
        // exactly as the caller passed it.
        Map<String, String> params = new HashMap<>();
        params.put("loginname", username);
        params.put("tokenid", token);
        params.put("uidmobiledevid", uid);
        params.put("strhandpwd", patternPwd);

        StringBuilder sb = new StringBuilder();
        sb.append(URLBuilder.buildURL(context));
        sb.append("/emm-api/handPwdSet/createHandPwd.json");
        // The anonymous callback forwards onStart and onError to the AuthCallback and handles
        // onSuccess itself.
        AsyncTask<String, Integer, Boolean> asyncTask = EMMHttpsUtil.post(context, sb.toString(), params, new ResponseCallback() {
            @Override
            public void onSuccess(String response) {
                try {
                    EMMBaseResponse data = RequestUtil.parseData(EMMBaseResponse.class, response);
                    // A null parse result is replaced with a fresh object so the status check
                    // below reads a field instead of throwing NullPointerException.
                    if (data == null)
                        data = new EMMBaseResponse();
                    // rawData keeps the unparsed body alongside the parsed fields.
                    data.rawData = response;

                    if (data.status == ResponseStatus.SUCCESS) {
                        // The PIN is stored locally only after the server reports success, so a
                        // rejected request leaves the saved PIN unchanged.
                        PINManager.getInstance(context).savePIN(patternPwd);
                        if (callback != null)
                            callback.onSuccess();
                    } else {
                        if (callback != null)
                            callback.onFailure(data.status, data.msg);
                        DebugLogger.log(EMMLogLevel.ERROR, "EMMPatternApi onFailure", "requestCreatePatternPwd content:" + response);
                    }
                } catch (Exception e) {
                    if (callback != null)
                        callback.onError("数据解析错误");
                    DebugLogger.log(EMMLogLevel.ERROR, TAG, "requestCreatePatternPwd has a error", e);
                }
            }

            @Override
            public void onStart() {
                if (callback != null)
                    callback.onStart();
            }

            @Override
            public void onError(int responseCode) {
                if (callback != null)
                    callback.onError("未知错误");
            }
        });
        return asyncTask;
    }

    /**
     * 修改手势密码
     */
    public static AsyncTask<String, Integer, Boolean> requestModifyPatternPwd(final Context context, final String oldPatternPwd, final String newPatternPwd, final AuthCallback callback) {
        String username = EMMInternalUtil.getUsername(context);
        String token = EMMInternalUtil.getToken(context);
        String uid = EMMInternalUtil.getDeviceID(context);
        // Same null-return rule as create, but this path logs nothing.
        if (TextUtils.isEmpty(username) || TextUtils.isEmpty(token) || TextUtils.isEmpty(uid)) {
            return null;
        }
        Map<String, String> params = new HashMap<>();
        params.put("loginname", username);
        params.put("tokenid", token);
        params.put("uidmobiledevid", uid);
        // strhandpwd carries the old pattern and newhandpwd the new one; only the new one is saved
        // locally.
        params.put("strhandpwd", oldPatternPwd);
        params.put("newhandpwd", newPatternPwd);

        StringBuilder sb = new StringBuilder();
        sb.append(URLBuilder.buildURL(context));
        sb.append("/emm-api/handPwdSet/modifyHandPwd.json");
        AsyncTask<String, Integer, Boolean> asyncTask = EMMHttpsUtil.post(context, sb.toString(), params, new ResponseCallback() {
            @Override
            public void onSuccess(String response) {
                try {
                    EMMBaseResponse data = RequestUtil.parseData(EMMBaseResponse.class, response);
                    if (data == null) {
                        // The fallback is an EMMPatternLoginResponse held through the base type,
                        // and only base fields are read from it below.
                        data = new EMMPatternLoginResponse();
                    }
                    data.rawData = response;
                    if (data.status == ResponseStatus.SUCCESS) {
                        // The PIN save and P12Util.init run before the callback check, so the
                        // local PIN and certificate store follow the new pattern even with a
                        // null callback.
                        PINManager.getInstance(context).savePIN(newPatternPwd);
                        P12Util.init(context,newPatternPwd);
                        if (callback != null)
                            callback.onSuccess();
                    } else {
                        if (callback != null)
                            callback.onFailure(data.status, data.msg);
                        DebugLogger.log(EMMLogLevel.ERROR, "EMMPatternApi onFailure", "requestModifyPatternPwd content:" + response);
                    }
                } catch (Exception e) {
                    // Parse, save and P12Util.init failures all end here as the same parse-error
                    // message.
                    if (callback != null)
                        callback.onError("数据解析错误");
                    DebugLogger.log(EMMLogLevel.ERROR, TAG, "requestModifyPatternPwd has a error", e);
                }
            }

            @Override
            public void onStart() {
                if (callback != null)
                    callback.onStart();
            }

            @Override
            public void onError(int responseCode) {
                if (callback != null)
                    callback.onError("未知错误");
            }
        });
        return asyncTask;
    }

    /**
     * 重置手势密码
     */
    public static AsyncTask<String, Integer, Boolean> requestResetPatternPwd(final Context context, final String newPatternPwd, final AuthCallback callback) {
        String username = EMMInternalUtil.getUsername(context);
        String token = EMMInternalUtil.getToken(context);
        String uid = EMMInternalUtil.getDeviceID(context);
        if (TextUtils.isEmpty(username) || TextUtils.isEmpty(token) || TextUtils.isEmpty(uid)) {
            return null;
        }
        Map<String, String> params = new HashMap<>();
        params.put("loginname", username);
        params.put("tokenid", token);
        params.put("uidmobiledevid", uid);
        // Unlike modify, no old pattern is sent, only the new one.
        params.put("newhandpwd", newPatternPwd);

        StringBuilder sb = new StringBuilder();
        sb.append(URLBuilder.buildURL(context));
        sb.append("/emm-api/handPwdSet/resetHandPwd.json");
        AsyncTask<String, Integer, Boolean> asyncTask = EMMHttpsUtil.post(context, sb.toString(), params, new ResponseCallback() {
            @Override
            public void onSuccess(String response) {
                try {
                    // The reply is parsed into the base type; the login-specific fields are not
                    // used here.
                    EMMBaseResponse data = RequestUtil.parseData(EMMBaseResponse.class, response);
                    if (data == null) {
                        data = new EMMPatternLoginResponse();
                    }
                    data.rawData = response;
                    if (data.status == ResponseStatus.SUCCESS) {
                        // As in modify, local state is updated whether or not a callback is supplied.
                        PINManager.getInstance(context).savePIN(newPatternPwd);
                        P12Util.init(context,newPatternPwd);
                        if (callback != null)
                            callback.onSuccess();
                    } else {
                        if (callback != null)
                            callback.onFailure(data.status, data.msg);
                        DebugLogger.log(EMMLogLevel.ERROR, "EMMPatternApi onFailure", "requestResetPatternPwd content:" + response);
                    }
                } catch (Exception e) {
                    if (callback != null)
                        callback.onError("数据解析错误");
                    DebugLogger.log(EMMLogLevel.ERROR, TAG, "requestResetPatternPwd has a error", e);
                }
            }

            @Override
            public void onStart() {
                if (callback != null)
                    callback.onStart();
            }

            @Override
            public void onError(int responseCode) {
                if (callback != null)
                    callback.onError("未知错误");
            }
        });
        return asyncTask;
    }

    /**
     * 手势登录
     */
    public static AsyncTask<String, Integer, Boolean> requestPatternLogin(final Context context, final String patternPwd, final AuthCallback callback) {
        String username = EMMInternalUtil.getUsername(context);
        // Login uses getRealDeviceID where the other three methods use getDeviceID, and the same
        // value is later passed to saveUD.
        String uid = EMMInternalUtil.getRealDeviceID(context);
        String token = EMMInternalUtil.getToken(context);
        // The token is not required here, unlike in the other three methods, and is sent even if
        // empty; the pattern itself must be non-empty instead.
        if (TextUtils.isEmpty(username) || TextUtils.isEmpty(uid) || TextUtils.isEmpty(patternPwd)) {
            DebugLogger.log(TAG, "requestCreatePatternPwd loginname=" + username + ",uidmobiledevid=" + uid + ",patternPwd empty=" + TextUtils.isEmpty(patternPwd));
            return null;
        }
        Map<String, String> params = new HashMap<>();
        params.put("loginname", username);
        params.put("uidmobiledevid", uid);
        params.put("tokenid", token);
        params.put("strhandpwd", patternPwd);
        // iostype and devicetype are fixed values sent with every login.
        params.put("iostype", "2");
        params.put("devicetype", Constants.EMMPhoneType.PHONE_TYPE);
        // The client version is the version name of this app's own package.
        params.put("clientversion", PackageUtil.getVersionName(context, context.getPackageName()));
        // Epoch milliseconds at the moment the request is built, sent as a decimal string.
        params.put("handpwdtimestamp", String.valueOf(System.currentTimeMillis()));

        StringBuilder sb = new StringBuilder();
        sb.append(URLBuilder.buildURL(context));
        sb.append("/emm-api/handPwdLogin.json");
        AsyncTask<String, Integer, Boolean> asyncTask = EMMHttpsUtil.post(context, sb.toString(), params, new ResponseCallback() {
            @Override
            public void onSuccess(String response) {
                try {
                    EMMPatternLoginResponse data = RequestUtil.parseData(EMMPatternLoginResponse.class, response);
                    if (data == null) {
                        data = new EMMPatternLoginResponse();
                    }
                    data.rawData = response;
                    if (data.status == ResponseStatus.SUCCESS) {
                        // If the parsed object has no tokenid, the raw JSON is read directly.
                        // JSONObject throws if the body is not valid JSON, and getString throws if
                        // the key is missing. Either way control reaches the catch, so nothing is
                        // saved and onError fires.
                        if (TextUtils.isEmpty(data.tokenid)) {
                            JSONObject object = new JSONObject(response);
                            String token = object.getString("tokenid");
                            // saveUD stores the same username and real device id that were sent,
                            // together with the token from the raw JSON.
                            EMMInternalUtil.saveUD(context, username, uid, token);
                        } else
                            EMMInternalUtil.saveUD(context, username, uid, data.tokenid);
                        //保存加密数据
                        if (data.arithsecretkey != null&&!data.arithsecretkey.isEmpty()) {
                            List<Arithsecretkey> secretkeys=data.arithsecretkey;
                            Gson gson = new Gson();
                            // Gson turns the whole list into one JSON array string.
                            String js = gson.toJson(secretkeys);
                            // The string goes into the editor of the container named
                            // arithsecretkey, under a key of the same name.
                            EMMInternalUtil.getShareFileContainer(context, "arithsecretkey").edit()
                                    .putString("arithsecretkey",js);
                        }
                        // The PIN is saved last, after the token and keys, so an exception in
                        // either of those earlier steps skips it.
                        PINManager.getInstance(context).savePIN(patternPwd);
                        if (callback != null)
                            callback.onSuccess();
                    }else {
                        if (callback != null)
                            callback.onFailure(data.status, data.msg);
                        DebugLogger.log(EMMLogLevel.ERROR, "EMMPatternApi onFailure", "requestPatternLogin content:" + response);
                    }
                } catch (Exception e) {
                    if (callback != null)
                        callback.onError("数据解析错误");
                    DebugLogger.log(EMMLogLevel.ERROR, TAG, "requestPatternLogin has a error", e);
                }
            }

            @Override
            public void onStart() {
                if (callback != null)
                    callback.onStart();
            }

            @Override
            public void onError(int responseCode) {
                // As in the other methods, the HTTP response code is dropped and the caller only
                // sees a generic message.
                if (callback != null)
                    callback.onError("未知错误");
            }
        });
        return asyncTask;
    }
}
