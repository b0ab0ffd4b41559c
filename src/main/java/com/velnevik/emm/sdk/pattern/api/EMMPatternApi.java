/*
 * Sends gesture-pattern password requests (create, modify, reset and log in) and a help-info
 * request to the server, and passes each result to a callback supplied by the caller. Each public
 * entry point picks a V1 or plain endpoint from EMMInternalData.IS_V1_API. The V1 path encodes
 * password fields with P12Util.RC4Encode keyed on the login name, or with SmUtils.sm2Enc when the
 * init settings ask for SM encryption. The plain path sends them as given. Every request first
 * reads the session identity from EMMInternalUtil and returns null without contacting the server
 * if a needed part is empty. The parsed response status chooses between onSuccess and onFailure,
 * and a successful login writes the returned token and secret keys back to local storage.
 */
package com.velnevik.emm.sdk.pattern.api;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import com.lanretia.base.EMMInternalData;
import com.lanretia.base.entity.EMMInitSettings;
import com.lanretia.base.util.EMMInitSettingUtil;
import com.lanretia.base.util.PackageUtil;
import com.lanretia.config.constant.Constants;
import com.lanretia.config.constant.ErrorCode;
import com.lanretia.config.constant.ResponseStatus;
import com.lanretia.config.util.URLBuilder;
import com.lanretia.https.EMMHttpsUtil;
import com.lanretia.https.callback.EMMResponseCallback;
import com.lanretia.https.callback.ResponseCallback;
import com.lanretia.https.entity.EMMBaseResponse;
import com.lanretia.https.util.RequestUtil;
import com.lanretia.log.DebugLogger;
import com.lanretia.sandbox.EMMInternalUtil;
import com.lanretia.sandbox.util.P12Util;
import com.lanretia.sandbox.util.SmUtils;
import com.google.gson.Gson;
import com.velnevik.emm.sdk.pattern.callback.EMMPatternCallback;
import com.velnevik.emm.sdk.pattern.callback.EMMPatternLoginCallback;
import com.velnevik.emm.sdk.pattern.response.Arithsecretkey;
import com.velnevik.emm.sdk.pattern.response.EMMPatternLoginResponse;
import com.velnevik.emm.sdk.pattern.response.HelpInfoResponse;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 手势密码相关api
 */
public class EMMPatternApi {

    /**
     * Tag for the DebugLogger calls that don't pass a literal tag of their own.
     */
    private static final String TAG = "EMMPatternApi";


    /**
     * 创建手势密码
     */
    public static AsyncTask<String, Integer, Boolean> requestCreatePatternPwd(final Context context, final String patternPwd, final EMMPatternCallback callback) {
        // The global flag chooses the endpoint and the encoding together: true gives the V1 URL
        // with an encoded password, and false gives the plain URL with the password sent as typed.
        if (EMMInternalData.IS_V1_API) {
            return requestCreatePatternPwdV1(context, patternPwd, callback);
        } else {
            return requestCreatePatternPwd(context, patternPwd, false, "/emm-api/handPwdSet/createHandPwd.json", callback);
        }
    }

    /***
     *  创建手势密码
     * @param patternPwd 手势密码明文
     */
    public static AsyncTask<String, Integer, Boolean> requestCreatePatternPwdV1(final Context context, final String patternPwd, final EMMPatternCallback callback) {
        // Always passes isEncrypt as true whatever IS_V1_API holds, so calling this directly
        // forces the V1 endpoint and encoding.
        return requestCreatePatternPwd(context, patternPwd, true, "/emm-api/handPwdSet/createHandPwdV1.json", callback);
    }

    /**
     * 创建手势密码
     */
    public static AsyncTask<String, Integer, Boolean> requestCreatePatternPwd(final Context context,
            final String patternPwd,
            final boolean isEncrypt,
            String url, final EMMPatternCallback callback) {
        // Username, token and device ID all come from the stored session, and all three are
        // required; the request is skipped rather than sent with a field missing.
        String loginname = EMMInternalUtil.getUsername(context);
        String tokenid = EMMInternalUtil.getToken(context);
        String uidmobiledevid = EMMInternalUtil.getDeviceID(context);// udid

        if (TextUtils.isEmpty(loginname) || TextUtils.isEmpty(
                tokenid) || TextUtils.isEmpty(uidmobiledevid)) {
            DebugLogger.log(TAG,
                    "requestCreatePatternPwd loginname=" + loginname + ",tokenid empty=" + TextUtils.isEmpty(tokenid)
                            + ",uidmobiledevid=" + uidmobiledevid);
            // Returning null means no task was started and no callback method will ever be called,
            // so callers must null-check the result and not wait on the callback.
            return null;
        }

        // Form fields for the POST. The pattern goes under "strhandpwd" whether or not it was
        // encoded, so the server tells the two forms apart only by the endpoint path.
        Map<String, String> params = new HashMap<>();
        params.put("loginname", loginname);
        params.put("tokenid", tokenid);
        params.put("uidmobiledevid", uidmobiledevid);
        if (isEncrypt) {
            // The RC4 encoding uses the login name as its second argument, so the same pattern
            // yields different values for different users.
            String encryptPwd = P12Util.RC4Encode(patternPwd, loginname);//rc4加密
            EMMInitSettings emmInitSettings = EMMInitSettingUtil.getInstance().getInitSettings();
            // When SM encryption is on, the RC4 result above is thrown away and replaced by the
            // SM2 output of the plain pattern, so only one of the two encodings is ever sent.
            if (emmInitSettings.isSMEncrypt()) {
                encryptPwd = SmUtils.sm2Enc(patternPwd);
            }
            params.put("strhandpwd", encryptPwd);
        } else {
            params.put("strhandpwd", patternPwd);
        }
        // The full URL is URLBuilder's base plus the relative path, for example base +
        // "/emm-api/handPwdSet/createHandPwdV1.json" on the V1 path. The task returned is exactly
        // what EMMHttpsUtil.post gives back.
        final AsyncTask<String, Integer, Boolean> task = EMMHttpsUtil.post(
                context, URLBuilder.buildURL(context) + url, params, new ResponseCallback() {
                    @Override
                    public void onSuccess(String content) {
                        try {
                            EMMBaseResponse response = RequestUtil.parseData(
                                    EMMBaseResponse.class, content);
                            // A null parse result is replaced by an empty response so the status
                            // check below runs instead of throwing. Such a response reaches
                            // onFailure unless its default status equals ResponseStatus.SUCCESS.
                            if (response == null) {
                                response = new EMMBaseResponse();
                            }
                            response.rawData = content;
                            // Only the status field decides success. The callback's onSuccess
                            // takes no arguments, so msg and rawData reach the caller only on
                            // failure, as status and msg.
                            if (response.status == ResponseStatus.SUCCESS) {
                                if (callback != null) {
                                    callback.onSuccess();
                                }
                            } else {
                                if (callback != null) {
                                    callback.onFailure(response.status, response.msg);
                                }
                                // The full response body is logged at INFO on every non-success
                                // status.
                                DebugLogger.log(Log.INFO, "EMMPatternApi onFailure", "requestCreatePatternPwd content:" + content);
                            }
                        } catch (Exception e) {
                            // Any exception raised while parsing, or thrown from the caller's own
                            // onSuccess or onFailure, ends here as UNKNOW_ERROR. A callback that
                            // throws therefore also receives onError.
                            if (callback != null) {
                                callback.onError(ErrorCode.UNKNOW_ERROR,
                                        ErrorCode.getMsg(ErrorCode.UNKNOW_ERROR));
                            }
                            DebugLogger.log(Log.INFO, "EMMPatternApi", "requestCreatePatternPwd has a error", e);
                        }

                    }

                    @Override
                    public void onStart() {
                        if (callback != null) {
                            callback.onStart();
                        }
                    }

                    @Override
                    public void onError(int errorNo) {
                        // Transport errors from EMMHttpsUtil arrive as a bare code.
                        // ErrorCode.getMsg adds the text, so the caller's onError always gets a
                        // code and message pair, the same shape as the parse-error path.
                        if (callback != null) {
                            callback.onError(errorNo, ErrorCode.getMsg(errorNo));
                        }
                    }
                });

        return task;
    }

    /**
     *  修改手势密码
     * @param oldPatternPwd 老手势密码
     * @param newPatternPwd 新手势密码
     */
    public static AsyncTask<String, Integer, Boolean> requestModifyPatternPwd(final Context context, final String oldPatternPwd, final String newPatternPwd, final EMMPatternCallback callback) {
        // Same V1/plain switch as for creating a pattern, applied to the modify endpoints.
        if (EMMInternalData.IS_V1_API) {
            return requestModifyPatternPwdV1(context, oldPatternPwd, newPatternPwd, callback);
        } else {
            return requestModifyPatternPwd(context, oldPatternPwd, newPatternPwd, false, "/emm-api/handPwdSet/modifyHandPwd.json", callback);
        }
    }

    public static AsyncTask<String, Integer, Boolean> requestModifyPatternPwdV1(final Context context, final String oldPatternPwd, final String newPatternPwd, final EMMPatternCallback callback) {
        return requestModifyPatternPwd(context, oldPatternPwd, newPatternPwd, true, "/emm-api/handPwdSet/modifyHandPwdV1.json", callback);
    }

    /**
     * Follows the create flow but sends two password fields: the new pattern as "newhandpwd" and
     * the old one as "strhandpwd".
     */
    public static AsyncTask<String, Integer, Boolean> requestModifyPatternPwd(final Context context,
            final String oldPatternPwd,
            final String newPatternPwd,
            final boolean isEncrypt,
            String url,
            final EMMPatternCallback callback) {
        String loginname = EMMInternalUtil.getUsername(context);
        String tokenid = EMMInternalUtil.getToken(context);
        String uidmobiledevid = EMMInternalUtil.getDeviceID(context);// udid

        // Unlike the create path, nothing is logged before returning null here, so a missing
        // session value fails silently.
        if (TextUtils.isEmpty(loginname) || TextUtils.isEmpty(
                tokenid) || TextUtils.isEmpty(uidmobiledevid)) {
            return null;
        }

        Map<String, String> params = new HashMap<>();
        params.put("loginname", loginname);
        params.put("tokenid", tokenid);
        params.put("uidmobiledevid", uidmobiledevid);
        if (isEncrypt) {
            String encryptPwd = P12Util.RC4Encode(newPatternPwd, loginname);//rc4加密
            String encryptoldPwd = P12Util.RC4Encode(oldPatternPwd, loginname);
            EMMInitSettings emmInitSettings = EMMInitSettingUtil.getInstance().getInitSettings();
            // Both patterns switch to SM2 together, so the old and new values are always encoded
            // the same way in one request.
            if (emmInitSettings.isSMEncrypt()) {
                encryptPwd = SmUtils.sm2Enc(newPatternPwd);
                encryptoldPwd = SmUtils.sm2Enc(oldPatternPwd);
            }
            // On the encoded path the old pattern takes the field name the create request uses for
            // the new pattern.
            params.put("newhandpwd", encryptPwd);
            params.put("strhandpwd", encryptoldPwd);
        } else {
            params.put("newhandpwd", newPatternPwd);
            params.put("strhandpwd", oldPatternPwd);
        }

        final AsyncTask<String, Integer, Boolean> task = EMMHttpsUtil.post(
                context, URLBuilder.buildURL(context) + url, params, new ResponseCallback() {
                    @Override
                    public void onSuccess(String content) {
                        try {
                            EMMBaseResponse response = RequestUtil.parseData(
                                    EMMBaseResponse.class, content);
                            if (response == null) {
                                // The fallback is an EMMPatternLoginResponse, which must be a
                                // subtype of EMMBaseResponse for this assignment to compile. Only
                                // status, msg and rawData are read from it here.
                                response = new EMMPatternLoginResponse();
                            }
                            response.rawData = content;
                            if (response.status == ResponseStatus.SUCCESS) {

                                if (callback != null) {
                                    callback.onSuccess();
                                }
                            } else {
                                if (callback != null) {
                                    callback.onFailure(response.status, response.msg);
                                }
                                DebugLogger.log(Log.INFO, "EMMPatternApi onFailure", "requestModifyPatternPwd content:" + content);
                            }
                        } catch (Exception e) {
                            if (callback != null) {
                                callback.onError(ErrorCode.UNKNOW_ERROR,
                                        ErrorCode.getMsg(ErrorCode.UNKNOW_ERROR));
                            }
                            DebugLogger.log(Log.INFO, "EMMPatternApi", "requestModifyPatternPwd has a error", e);
                        }
                    }

                    @Override
                    public void onStart() {
                        if (callback != null) {
                            callback.onStart();
                        }
                    }

                    @Override
                    public void onError(int errorNo) {
                        if (callback != null) {
                            callback.onError(errorNo, ErrorCode.getMsg(errorNo));
                        }
                    }
                });

        // Null only when a session value was missing; otherwise the task from EMMHttpsUtil.post.
        return task;
    }


    /**
     * 重置手势密码
     */
    public static AsyncTask<String, Integer, Boolean> requestResetPatternPwd(final Context context, final String newPatternPwd, final EMMPatternCallback callback) {
        // Same V1/plain switch, applied to the reset endpoints.
        if (EMMInternalData.IS_V1_API) {
            return requestResetPatternPwdV1(context, newPatternPwd, callback);
        } else {
            return requestResetPatternPwd(context, newPatternPwd, false, "/emm-api/handPwdSet/resetHandPwd.json", callback);
        }
    }

    public static AsyncTask<String, Integer, Boolean> requestResetPatternPwdV1(final Context context, final String newPatternPwd, final EMMPatternCallback callback) {
        return requestResetPatternPwd(context, newPatternPwd, true, "/emm-api/handPwdSet/resetHandPwdV1.json", callback);
    }

    /**
     * Only the new pattern is sent, under "newhandpwd". No "strhandpwd" field is added, so the
     * request relies on the stored login name, token and device ID alone.
     */
    public static AsyncTask<String, Integer, Boolean> requestResetPatternPwd(final Context context,
            final String newPatternPwd,
            final boolean isEncrypt,
            String url,
            final EMMPatternCallback callback) {
        String loginname = EMMInternalUtil.getUsername(context);
        String tokenid = EMMInternalUtil.getToken(context);
        String uidmobiledevid = EMMInternalUtil.getDeviceID(context);// udid

        if (TextUtils.isEmpty(loginname) || TextUtils.isEmpty(
                tokenid) || TextUtils.isEmpty(uidmobiledevid)) {
            return null;
        }
        Map<String, String> params = new HashMap<>();
        params.put("loginname", loginname);
        params.put("tokenid", tokenid);
        params.put("uidmobiledevid", uidmobiledevid);
        if (isEncrypt) {
            String encryptPwd = P12Util.RC4Encode(newPatternPwd, loginname);//rc4加密
            EMMInitSettings emmInitSettings = EMMInitSettingUtil.getInstance().getInitSettings();
            // The same SM2-over-RC4 override as in create and modify.
            if (emmInitSettings.isSMEncrypt()) {
                encryptPwd = SmUtils.sm2Enc(newPatternPwd);
            }
            params.put("newhandpwd", encryptPwd);
        } else {
            params.put("newhandpwd", newPatternPwd);
        }

        final AsyncTask<String, Integer, Boolean> task = EMMHttpsUtil.post(
                context, URLBuilder.buildURL(context) + url, params, new ResponseCallback() {
                    @Override
                    public void onSuccess(String content) {
                        try {
                            EMMBaseResponse response = RequestUtil.parseData(
                                    EMMBaseResponse.class, content);
                            if (response == null) {
                                // Same fallback type as in modify. The success and failure paths
                                // only read the base fields.
                                response = new EMMPatternLoginResponse();
                            }
                            response.rawData = content;
                            if (response.status == ResponseStatus.SUCCESS) {
                                if (callback != null) {
                                    callback.onSuccess();
                                }
                            } else {
                                if (callback != null) {
                                    callback.onFailure(response.status, response.msg);
                                }
                                DebugLogger.log(Log.INFO, "EMMPatternApi onFailure", "requestResetPatternPwd content:" + content);
                            }
                        } catch (Exception e) {
                            if (callback != null) {
                                callback.onError(ErrorCode.UNKNOW_ERROR,
                                        ErrorCode.getMsg(ErrorCode.UNKNOW_ERROR));
                            }
                            DebugLogger.log(Log.INFO, "EMMPatternApi", "requestResetPatternPwd has a error", e);
                        }
                    }

                    @Override
                    public void onStart() {
                        if (callback != null) {
                            callback.onStart();
                        }
                    }

                    @Override
                    public void onError(int errorNo) {
                        if (callback != null) {
                            callback.onError(errorNo, ErrorCode.getMsg(errorNo));
                        }
                    }
                });
        return task;
    }

    /**
     * 手势密码登录
     */
    public static AsyncTask<String, Integer, Boolean> requestPatternLogin(final Context context, final String patternPwd, final EMMPatternLoginCallback callback) {
        // Same V1/plain switch, applied to the login endpoints.
        if (EMMInternalData.IS_V1_API) {
            return requestPatternLoginV1(context, patternPwd, callback);
        } else {
            return requestPatternLogin(context, patternPwd, false, "/emm-api/handPwdLogin.json", callback);
        }
    }

    public static AsyncTask<String, Integer, Boolean> requestPatternLoginV1(final Context context, final String patternPwd, final EMMPatternLoginCallback callback) {
        return requestPatternLogin(context, patternPwd, true, "/emm-api/handPwdLoginV1.json", callback);
    }

    /**
     * Login builds its parameters differently from the other requests and, on success, also
     * updates stored credentials and secret keys before calling back.
     */
    public static AsyncTask<String, Integer, Boolean> requestPatternLogin(final Context context,
            final String patternPwd,
            final boolean isEncrypt,
            String url,
            final EMMPatternLoginCallback callback) {
        String loginname = EMMInternalUtil.getUsername(context);
        // Login uses getRealDeviceID instead of getDeviceID and needs no stored token, because the
        // token is taken from this request's response on success.
        String uidmobiledevid = EMMInternalUtil.getRealDeviceID(context);// udid

        // The pattern itself must be non-empty here, which the other requests don't check. The log
        // line reuses the create request's name.
        if (TextUtils.isEmpty(loginname) || TextUtils.isEmpty(
                uidmobiledevid) || TextUtils.isEmpty(patternPwd)) {
            DebugLogger.log(TAG,
                    "requestCreatePatternPwd loginname=" + loginname + ",uidmobiledevid=" + uidmobiledevid
                            + ",patternPwd empty=" + TextUtils.isEmpty(patternPwd));
            return null;
        }

        Map<String, String> params = new HashMap<>();
        params.put("loginname", loginname);
        params.put("uidmobiledevid", uidmobiledevid);
        if (isEncrypt) {
            String encryptPwd = P12Util.RC4Encode(patternPwd, loginname);//rc4加密
            EMMInitSettings emmInitSettings = EMMInitSettingUtil.getInstance().getInitSettings();
            if (emmInitSettings.isSMEncrypt()) {
                encryptPwd = SmUtils.sm2Enc(patternPwd);
            }
            params.put("strhandpwd", encryptPwd);
        } else {
            params.put("strhandpwd", patternPwd);
        }
        // Fixed device metadata is added: "iostype" is "2" for Android, plus the phone type
        // constant and the app's version name looked up from its own package.
        params.put("iostype", "2"); // Android 默认值为2
        params.put("devicetype", Constants.EMMPhoneType.PHONE_TYPE);
        params.put("clientversion", PackageUtil.getVersionName(context, context.getPackageName()));
        // Wall-clock milliseconds when the request is built, sent as a decimal string.
        params.put("handpwdtimestamp", String.valueOf(System.currentTimeMillis()));

        final AsyncTask<String, Integer, Boolean> task = EMMHttpsUtil.post(
                context, URLBuilder.buildURL(context) + url, params, new ResponseCallback() {
                    @Override
                    public void onSuccess(String content) {
                        try {
                            // Parsed into the login-specific response, which adds tokenid and
                            // arithsecretkey on top of the base status, msg and rawData.
                            EMMPatternLoginResponse patternLoginResponse = RequestUtil.parseData(
                                    EMMPatternLoginResponse.class, content);
                            if (patternLoginResponse == null) {
                                patternLoginResponse = new EMMPatternLoginResponse();
                            }
                            patternLoginResponse.rawData = content;
                            if (patternLoginResponse.status == ResponseStatus.SUCCESS) {
                                //登录成功 更新本地缓存数据
                                if (TextUtils.isEmpty(patternLoginResponse.tokenid)) {
                                    // When the parsed tokenid is empty, the token is read from the
                                    // raw JSON instead. If the key is missing,
                                    // JSONObject.getString throws, which ends in the catch below
                                    // as UNKNOW_ERROR and skips onSuccess.
                                    String tokenid = (new JSONObject(content)).getString("tokenid");
                                    EMMInternalUtil.saveUD(context, loginname, uidmobiledevid,
                                            tokenid);
                                } else {
                                    // The token is stored together with the login name and the
                                    // real device ID used for this request.
                                    EMMInternalUtil.saveUD(context, loginname, uidmobiledevid,
                                            patternLoginResponse.tokenid);
                                }

                                // Keys are handled only when the list is present and non-empty.
                                // Otherwise this step writes nothing, leaving any value stored
                                // earlier as it was.
                                if (patternLoginResponse.arithsecretkey != null && !patternLoginResponse.arithsecretkey.isEmpty()){
                                    List<Arithsecretkey> keys = patternLoginResponse.arithsecretkey;
                                    // 通过登录名解密秘钥
                                    if (isEncrypt) {
                                        // Decoding runs only when isEncrypt is true, and always
                                        // with RC4 keyed on the login name, even when the pattern
                                        // was sent SM2-encoded. Each key's string is replaced in
                                        // place, so the response passed to onSuccess holds the
                                        // decoded values too.
                                        for (Arithsecretkey key : keys) {
                                            String entryStr = key.getStrsecretkey();
                                            // Only fixed text is logged around the decode, never
                                            // the key material itself.
                                            DebugLogger.log(Log.VERBOSE, TAG, "arithsecretkey received");
                                            String secretkey = P12Util.RC4Decode(entryStr, loginname);
                                            key.setStrsecretkey(secretkey);
                                            DebugLogger.log(Log.VERBOSE, TAG, "after arithsecretkey decoded");
                                        }
                                    }

                                    // The whole list, decoded or not, is turned into one JSON
                                    // array string with Gson and stored under "arithsecretkey" in
                                    // the container of the same name.
                                    Gson gson = new Gson();
                                    String json  = gson.toJson(keys);
                                    EMMInternalUtil.getShareFileContainer(context, "arithsecretkey").edit().putString("arithsecretkey", json);
                                }

                                // onSuccess runs only after saveUD and the key handling above, so
                                // an exception in either one yields onError instead of onSuccess.
                                if (callback != null) {
                                    callback.onSuccess(patternLoginResponse);
                                }
                            } else {
                                if (callback != null) {
                                    // A non-success status goes straight to onFailure without
                                    // touching stored data, so the previous token and keys stay in
                                    // place.
                                    callback.onFailure(patternLoginResponse.status,
                                        patternLoginResponse.msg);
                                }
                                DebugLogger.log(Log.INFO, "EMMPatternApi onFailure", "requestPatternLogin content:" + content);
                            }
                        } catch (Exception e) {
                            if (callback != null) {
                                callback.onError(ErrorCode.UNKNOW_ERROR,
                                        ErrorCode.getMsg(ErrorCode.UNKNOW_ERROR));
                            }
                            DebugLogger.log(Log.INFO, "EMMPatternApi", "requestPatternLogin has a error", e);
                        }
                    }

                    @Override
                    public void onStart() {
                        if (callback != null) {
                            callback.onStart();
                        }
                    }

                    @Override
                    public void onError(int errorNo) {
                        if (callback != null) {
                            callback.onError(errorNo, ErrorCode.getMsg(errorNo));
                        }
                    }
                });

        // Null only when the login name, real device ID or pattern was empty; otherwise the task
        // from EMMHttpsUtil.post.
        return task;
    }

    /**
     * 手势密码 帮助信息
     */
    public static AsyncTask<String, Integer, Boolean> requestHelpInfo(final Context context,final EMMResponseCallback<HelpInfoResponse> callback){
        // Help info has no V1 variant. It always posts to this one path and sends no password.
        final String url = URLBuilder.buildURL(context) + "/emm-api/help/getHelpInfo.json";
        String tokenid = EMMInternalUtil.getToken(context);
        String loginname = EMMInternalUtil.getUsername(context);
        String deviceid = EMMInternalUtil.getDeviceID(context);
        AsyncTask<String, Integer, Boolean> task = null;
        // All three session values are required. The log shows only whether the token is empty,
        // never its value.
        if (TextUtils.isEmpty(tokenid) || TextUtils.isEmpty(loginname) || TextUtils.isEmpty(deviceid)){
            DebugLogger.log(Log.INFO,"EMMRequest","requestHelpInfo tokenid empty:" + TextUtils.isEmpty(tokenid) + ",loginname:" + loginname + ",deviceid:" + deviceid);
            return null;
        }
        Map<String,String> params = new HashMap<>();
        params.put("tokenid",tokenid);
        params.put("loginname",loginname);
        params.put("uidmobiledevid",deviceid);
        // The phone type is the only field added beyond the session identity.
        params.put("devicetype", Constants.EMMPhoneType.PHONE_TYPE);
        task = EMMHttpsUtil.post(context, url,params, new ResponseCallback() {
            @Override
            public void onSuccess(String content) {
                try {
                    // Parsed as HelpInfoResponse, with the same null fallback and status check as
                    // the pattern requests.
                    HelpInfoResponse response = RequestUtil.parseData(HelpInfoResponse.class,content);
                    if (response == null ){
                        response = new HelpInfoResponse();
                    }
                    response.rawData = content;
                    if (response.status == ResponseStatus.SUCCESS){
                        if (callback != null){
                            // Unlike the pattern requests, success hands the parsed response,
                            // including rawData, to the caller.
                            callback.onSuccess(response);
                        }
                    } else {
                        if (callback != null){
                            callback.onFailure(response.status,response.msg);
                        }
                        DebugLogger.log(Log.INFO, "EMMPatternApi onFailure", "requestHelpInfo content:" + content);
                    }
                } catch (Exception e) {
                    if (callback != null) {
                        // Parse errors and exceptions thrown by the caller's callback are again
                        // reported as UNKNOW_ERROR.
                        callback.onError(ErrorCode.UNKNOW_ERROR,
                                ErrorCode.getMsg(ErrorCode.UNKNOW_ERROR));
                    }
                    DebugLogger.log(Log.INFO, "EMMPatternApi", "requestHelpInfo has a error", e);
                }
            }

            @Override
            public void onStart() {
                if (callback != null) {
                    callback.onStart();
                }
            }

            @Override
            public void onError(int errorNo) {
                if (callback != null){
                    callback.onError(errorNo, ErrorCode.getMsg(errorNo));
                }
            }
        });
        // Null only on the early return above; otherwise whatever EMMHttpsUtil.post returned.
        return task;
    }
}
