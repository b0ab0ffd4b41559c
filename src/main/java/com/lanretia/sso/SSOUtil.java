/*
 * Wraps a set of single sign-on HTTP endpoints for the signed-in user. Each static method reads
 * the user name, session token and sometimes the device ID from EMMInternalUtil, builds a form
 * parameter map, POSTs it with EMMHttpsUtil.post to a path under the host from URLBuilder, and
 * returns the AsyncTask that post returns. Each response is handled in an anonymous
 * ResponseCallbackImpl whose onSuccess calls super first, parses the JSON body into a small model
 * object and turns it into a single SSOCallback success or failure call. Most methods accept a
 * result only when status equals ResponseStatus.SUCCESS and ssostatus is true. The two
 * unified-auth methods look only at a boolean "success" field instead. Several methods check their
 * inputs first and return null without sending anything if one is empty.
 */
package com.lanretia.sso;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import com.lanretia.config.constant.Constants;
import com.lanretia.config.constant.ResponseStatus;
import com.lanretia.config.util.URLBuilder;
import com.lanretia.https.EMMHttpsUtil;
import com.lanretia.log.DebugLogger;
import com.lanretia.sandbox.EMMInternalUtil;
import com.lanretia.sso.callback.SSOCallback;
import com.lanretia.sso.entity.SSOEntity;
import com.lanretia.sso.impl.ResponseCallbackImpl;
import com.lanretia.sso.model.AccountRecord;
import com.lanretia.sso.model.SSOLoginResult;
import com.lanretia.sso.model.SessionAccount;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Holds no fields. Each method builds its own parameter map and response handler, so calls share
 * no state here.
 */
public class SSOUtil {

    /**
     * 获取动态密码
     */
    public static AsyncTask<String, Integer, Boolean> getDynamicCode(final Context context, final SSOCallback callback) {
        // Every endpoint path is appended directly to this host string, so the host is expected to
        // have no trailing slash.
        String host = URLBuilder.buildURL(context);
        String url = host + "/emm-api/xapp/getDynamicCode.json";
        Map<String, String> params = new HashMap<String, String>();
        // The user name is sent twice, as both "userAccount" and "loginname", and the same pair
        // appears in most requests below.
        params.put("userAccount", EMMInternalUtil.getUsername(context));
        params.put("loginname", EMMInternalUtil.getUsername(context));
        params.put("tokenid", EMMInternalUtil.getToken(context));
        // Only onSuccess is overridden. The same SSOCallback is also given to the
        // ResponseCallbackImpl constructor, so any handling outside onSuccess belongs to that
        // class.
        return EMMHttpsUtil.post(context, url, params, new ResponseCallbackImpl(callback) {
            @Override
            public void onSuccess(String content) {
                // The base handling runs before the body is parsed, so it sees the raw content
                // first.
                super.onSuccess(content);
                SSOEntity ssoEntity = new SSOEntity();
                JSONObject jo;
                // Fields are read one at a time. If any read throws, the fields already read keep
                // their values, the rest keep SSOEntity's initial values, and the branching below
                // still runs on that partial result.
                try {
                    jo = new JSONObject(content);
                    ssoEntity.msg = jo.getString("msg");
                    ssoEntity.status = jo.getInt("status");
                    // "ssostatus" is optional. When it is absent, the success check below depends
                    // on the initial value in SSOEntity.
                    if (jo.has("ssostatus")) {
                        ssoEntity.setSsostatus(jo.getBoolean("ssostatus"));
                    }
                } catch (Exception e) {
                    DebugLogger.log("SSOUtil", e);
                }
                ssoEntity.rawResult = content;
                // Two checks decide the outcome. With SUCCESS and ssostatus true the callback gets
                // onSuccess(""). With SUCCESS and ssostatus false it gets onFailure(-1, fixed
                // message). Any other status passes the server's status and msg straight through.
                if (ssoEntity.status == ResponseStatus.SUCCESS) {
                    if (ssoEntity.ssostatus) {
                        if (callback != null) {
                            // The payload is empty because only the fact of success matters to the
                            // caller.
                            callback.onSuccess("");
                        }
                    } else {
                        if (callback != null) {
                            DebugLogger.log(Log.INFO, "SSOUtil onFailure", "getDynamicCode content:" + content);
                            // -1 marks a refusal reported through ssostatus, as opposed to a
                            // non-success status code from the server.
                            callback.onFailure(-1, "获取动态密码失败");
                        }
                    }
                } else {
                    DebugLogger.log(Log.INFO, "SSOUtil onFailure", "getDynamicCode content:" + content);
                    if (callback != null) {
                        callback.onFailure(ssoEntity.status, ssoEntity.msg);
                    }
                }
            }
        });
    }

    /**
     * 校验动态密码
     */
    public static AsyncTask<String, Integer, Boolean> verifyDynamicCode(final Context context, String dynamicCode, final SSOCallback callback) {
        String host = URLBuilder.buildURL(context);
        String url = host + "/emm-api/xapp/authenticateDynamicCode.json";
        // The device ID is sent as "uidmobiledevid", which getDynamicCode does not send.
        String deviceId = EMMInternalUtil.getDeviceID(context);
        Map<String, String> params = new HashMap<String, String>();
        params.put("userAccount", EMMInternalUtil.getUsername(context));
        params.put("dynamicCode", dynamicCode);
        params.put("loginname", EMMInternalUtil.getUsername(context));
        params.put("tokenid", EMMInternalUtil.getToken(context));
        params.put("uidmobiledevid", deviceId);
        // Parsing and branching match getDynamicCode step for step. Only the log label and the
        // fixed -1 message differ.
        return EMMHttpsUtil.post(context, url, params, new ResponseCallbackImpl(callback) {
            @Override
            public void onSuccess(String content) {
                super.onSuccess(content);
                SSOEntity ssoEntity = new SSOEntity();
                JSONObject jo;
                try {
                    jo = new JSONObject(content);
                    ssoEntity.msg = jo.getString("msg");
                    ssoEntity.status = jo.getInt("status");
                    if (jo.has("ssostatus")) {
                        ssoEntity.setSsostatus(jo.getBoolean("ssostatus"));
                    }
                } catch (Exception e) {
                    DebugLogger.log("SSOUtil", e);
                }
                ssoEntity.rawResult = content;
                if (ssoEntity.status == ResponseStatus.SUCCESS) {
                    if (ssoEntity.ssostatus) {
                        if (callback != null) {
                            callback.onSuccess("");
                        }
                    } else {
                        if (callback != null) {
                            DebugLogger.log(Log.INFO, "SSOUtil onFailure", "verifyDynamicCode content:" + content);
                            callback.onFailure(-1, "SSO系统验证失败");
                        }
                    }
                } else {
                    DebugLogger.log(Log.INFO, "SSOUtil onFailure", "verifyDynamicCode content:" + content);
                    if (callback != null) {
                        callback.onFailure(ssoEntity.status, ssoEntity.msg);
                    }
                }
            }
        });
    }

    /**
     * 通过激活码校验动态密码
     */
    public static AsyncTask<String, Integer, Boolean> verifyDynamicByActiveCode(final Context context, String dynamicCode, final SSOCallback callback) {
        String host = URLBuilder.buildURL(context);
        // Uses the same endpoint as verifyDynamicCode.
        String url = host + "/emm-api/xapp/authenticateDynamicCode.json";
        String deviceId = EMMInternalUtil.getDeviceID(context);
        Map<String, String> params = new HashMap<String, String>();
        params.put("userAccount", EMMInternalUtil.getUsername(context));
        // The code goes under "key" instead of "dynamicCode". This parameter name is the only
        // request difference from verifyDynamicCode.
        params.put("key", dynamicCode);
        params.put("loginname", EMMInternalUtil.getUsername(context));
        params.put("tokenid", EMMInternalUtil.getToken(context));
        params.put("uidmobiledevid", deviceId);
        // Response handling is the same as in the two methods above, with its own fixed -1
        // message.
        return EMMHttpsUtil.post(context, url, params, new ResponseCallbackImpl(callback) {
            @Override
            public void onSuccess(String content) {
                super.onSuccess(content);
                SSOEntity ssoEntity = new SSOEntity();
                JSONObject jo;
                try {
                    jo = new JSONObject(content);
                    ssoEntity.msg = jo.getString("msg");
                    ssoEntity.status = jo.getInt("status");
                    if (jo.has("ssostatus")) {
                        ssoEntity.setSsostatus(jo.getBoolean("ssostatus"));
                    }
                } catch (Exception e) {
                    DebugLogger.log("SSOUtil", e);
                }
                ssoEntity.rawResult = content;
                if (ssoEntity.status == ResponseStatus.SUCCESS) {
                    if (ssoEntity.ssostatus) {
                        if (callback != null) {
                            callback.onSuccess("");
                        }
                    } else {
                        if (callback != null) {
                            DebugLogger.log(Log.INFO, "SSOUtil onFailure", "verifyDynamicByActiveCode content:" + content);
                            callback.onFailure(-1, "SSO系统激活验证失败");
                        }
                    }
                } else {
                    DebugLogger.log(Log.INFO, "SSOUtil onFailure", "verifyDynamicByActiveCode content:" + content);
                    if (callback != null) {
                        callback.onFailure(ssoEntity.status, ssoEntity.msg);
                    }
                }
            }
        });
    }

    /**
     * 获取SSO令牌
     */
    public static AsyncTask<String, Integer, Boolean> getSSOToken(final Context context, String isaid, final SSOCallback callback) {
        // Stays null when the input check below fails, so callers must handle a null task.
        AsyncTask<String, Integer, Boolean> result = null;
        String host = URLBuilder.buildURL(context);
        String url = host + "/emm-api/xapp/getSsoToken.json";
        String tokenid = EMMInternalUtil.getToken(context);
        String loginname = EMMInternalUtil.getUsername(context);
        // The token, user name and isaid must all be non-empty. If any is empty, no request is
        // sent.
        if (!TextUtils.isEmpty(tokenid) && !TextUtils.isEmpty(loginname) && !TextUtils.isEmpty(isaid)) {
            Map<String, String> params = new HashMap<String, String>();
            params.put("userAccount", loginname);
            params.put("ISAID", isaid);
            params.put("loginname", loginname);
            params.put("tokenid", tokenid);
            result = EMMHttpsUtil.post(context, url, params, new ResponseCallbackImpl(callback) {
                @Override
                public void onSuccess(String content) {
                    super.onSuccess(content);
                    SessionAccount sessionAccount = new SessionAccount();
                    JSONObject jo;
                    try {
                        jo = new JSONObject(content);
                        // Here "msg" is stored in sessionValue and "status" in sessionType. Those
                        // are the two fields the branching reads.
                        sessionAccount.sessionValue = jo.getString("msg");
                        sessionAccount.sessionType = jo.getInt("status");
                        // "token" is optional. If it is missing, onSuccess below delivers whatever
                        // getToken() returns for a fresh SessionAccount.
                        if (jo.has("token")) {
                            sessionAccount.setToken(jo.getString("token"));
                        }
                        if (jo.has("ssostatus")) {
                            sessionAccount.setSsostatus(jo.getBoolean("ssostatus"));
                        }
                    } catch (Exception e) {
                        DebugLogger.log("SSOUtil", e);
                    }
                    if (sessionAccount.sessionType == ResponseStatus.SUCCESS) {
                        if (sessionAccount.isSsostatus()) {
                            if (callback != null) {
                                // The token string is the success payload of this call.
                                callback.onSuccess(sessionAccount.getToken());
                            }
                        } else {
                            if (callback != null) {
                                DebugLogger.log(Log.INFO, "SSOUtil onFailure", "getSSOToken content:" + content);
                                // When ssostatus is false, the token field is reused as the
                                // failure text. For example, a body with status SUCCESS, ssostatus
                                // false and token "x" yields onFailure(-1, "x"). With no token it
                                // yields the fixed message.
                                callback.onFailure(-1, TextUtils.isEmpty(sessionAccount.getToken()) ? "SSO系统错误" : sessionAccount.getToken());
                            }
                        }
                    } else {
                        DebugLogger.log(Log.INFO, "SSOUtil onFailure", "getSSOToken content:" + content);
                        if (callback != null) {
                            callback.onFailure(sessionAccount.sessionType, sessionAccount.sessionValue);
                        }
                    }
                }
            });
        } else {
            // Unlike QRCodelogin and the other guarded methods, which only log, this method
            // reports an empty input to the caller through onError with -1 and then returns null.
            callback.onError(-1, "ISAID参数为空");
            // The token is logged only as "***" or an empty string. The user name and ISAID are
            // logged as given.
            DebugLogger.log(Log.INFO, "SSOUtil onFailure", "getSSOToken tokenid:" + (TextUtils.isEmpty(tokenid) ? "" : "***") + ",loginname:" + loginname + ",ISAID:" + isaid);
        }
        return result;
    }

    /**
     * 公众号单点登录授权服务(公众号授权校验)
     */
    public static AsyncTask<String, Integer, Boolean> verifyPublishAccount(final Context context, String isof, String publicAccount,
                                                                           String publicAccountPassword, final SSOCallback callback) {
        String host = URLBuilder.buildURL(context);
        String url = host + "/emm-api/xapp/authenticatePublicUser.json";
        Map<String, String> params = new HashMap<String, String>();
        params.put("userAccount", EMMInternalUtil.getUsername(context));
        // The isof argument is sent as the "ISAID" parameter.
        params.put("ISAID", isof);
        params.put("publicAccount", publicAccount);
        params.put("publicAccountPassword", publicAccountPassword);
        params.put("loginname", EMMInternalUtil.getUsername(context));
        params.put("tokenid", EMMInternalUtil.getToken(context));
        return EMMHttpsUtil.post(context, url, params, new ResponseCallbackImpl(callback) {
            @Override
            public void onSuccess(String content) {
                super.onSuccess(content);
                SessionAccount sessionAccount = new SessionAccount();
                JSONObject jo;
                // All four fields are required here. ssostatus is read first, so a body without it
                // throws before msg and status are read, leaving sessionType at its initial value
                // for the status check.
                try {
                    jo = new JSONObject(content);
                    sessionAccount.setSsostatus(jo.getBoolean("ssostatus"));
                    sessionAccount.sessionValue = jo.getString("msg");
                    sessionAccount.sessionType = jo.getInt("status");
                    sessionAccount.setToken(jo.getString("token"));
                } catch (Exception e) {
                    DebugLogger.log("SSOUtil", e);
                }
                // The raw body is kept in sessionKey. Nothing later in this method reads it.
                sessionAccount.sessionKey = content;
                if (sessionAccount.sessionType == ResponseStatus.SUCCESS) {
                    if (sessionAccount.isSsostatus()) {
                        if (callback != null) {
                            callback.onSuccess(sessionAccount.getToken());
                        }
                    } else {
                        DebugLogger.log(Log.INFO, "SSOUtil onFailure", "verifyPublishAccount content:" + content);
                        if (callback != null) {
                            // Same reuse of the token as failure text as in getSSOToken.
                            callback.onFailure(-1, TextUtils.isEmpty(sessionAccount.getToken()) ? "SSO系统错误" : sessionAccount.getToken());
                        }
                    }
                } else {
                    DebugLogger.log(Log.INFO, "SSOUtil onFailure", "verifyPublishAccount content:" + content);
                    if (callback != null) {
                        callback.onFailure(sessionAccount.sessionType, sessionAccount.sessionValue);
                    }
                }
            }
        });
    }

    /**
     * 获取用户关联的公众号数据
     */
    public static AsyncTask<String, Integer, Boolean> getRelatedPublishAccounts(final Context context, final SSOCallback callback) {
        String host = URLBuilder.buildURL(context);
        String url = host + "/emm-api/xapp/getAccountMapping.json";
        Map<String, String> params = new HashMap<String, String>();
        params.put("userAccount", EMMInternalUtil.getUsername(context));
        params.put("loginname", EMMInternalUtil.getUsername(context));
        params.put("tokenid", EMMInternalUtil.getToken(context));
        return EMMHttpsUtil.post(context, url, params, new ResponseCallbackImpl(callback) {
            @Override
            public void onSuccess(String content) {
                super.onSuccess(content);
                // AccountRecord maps msg to accountValue, status to accountType and the raw body
                // to accountKey.
                AccountRecord record = new AccountRecord();
                JSONObject jo;
                try {
                    jo = new JSONObject(content);
                    // accountMapping is read last. A body missing only that field still gets its
                    // status and ssostatus parsed, so the success branch can run with an unset
                    // mapping.
                    record.setSsostatus(jo.getBoolean("ssostatus"));
                    record.accountValue = jo.getString("msg");
                    record.accountType = jo.getInt("status");
                    record.setAccountMapping(jo.getString("accountMapping"));
                } catch (Exception e) {
                    DebugLogger.log("SSOUtil", e);
                }
                record.accountKey = content;
                if (record.accountType == ResponseStatus.SUCCESS) {
                    if (record.isSsostatus()) {
                        if (callback != null) {
                            // The mapping is passed to the caller as the raw string from the JSON,
                            // without further parsing.
                            callback.onSuccess(record.getAccountMapping());
                        }
                    } else {
                        if (callback != null) {
                            DebugLogger.log(Log.INFO, "SSOUtil onFailure", "getRelatedPublishAccounts content:" + content);
                            // When ssostatus is false, the mapping text doubles as the failure
                            // message, falling back to the fixed message when it is empty.
                            callback.onFailure(-1, TextUtils.isEmpty(record.getAccountMapping()) ? "SSO系统错误" : record.getAccountMapping());
                        }
                    }
                } else {
                    DebugLogger.log(Log.INFO, "SSOUtil onFailure", "getRelatedPublishAccounts content:" + content);
                    if (callback != null) {
                        callback.onFailure(record.accountType, record.accountValue);
                    }
                }
            }
        });
    }

    /**
     * 扫二维码免登录
     */
    public static AsyncTask<String, Integer, Boolean> QRCodelogin(final Context context, String code, final SSOCallback callback) {
        // Null is returned when the check below fails.
        AsyncTask<String, Integer, Boolean> result = null;
        String host = URLBuilder.buildURL(context);
        String url = host + "/emm-api/xapp/QRCodelogin.json";
        String tokenid = EMMInternalUtil.getToken(context);
        String loginname = EMMInternalUtil.getUsername(context);
        // The token, user name and scanned code must all be non-empty. Otherwise the method only
        // logs, never calls the callback, and returns null.
        if (!TextUtils.isEmpty(tokenid) && !TextUtils.isEmpty(loginname) && !TextUtils.isEmpty(code)) {
            Map<String, String> params = new HashMap<String, String>();
            params.put("tokenid", tokenid);
            params.put("loginname", loginname);
            // The user name is sent as "account" here instead of "userAccount".
            params.put("account", loginname);
            params.put("code", code);
            result = EMMHttpsUtil.post(context, url, params, new ResponseCallbackImpl(callback) {
                @Override
                public void onSuccess(String content) {
                    super.onSuccess(content);
                    SessionAccount sessionAccount = new SessionAccount();
                    JSONObject jo;
                    try {
                        jo = new JSONObject(content);
                        sessionAccount.sessionValue = jo.getString("msg");
                        sessionAccount.sessionType = jo.getInt("status");
                        // All three fields are required. A missing "ssostatus" throws after msg
                        // and status have already been stored.
                        sessionAccount.ssostatus = jo.getBoolean("ssostatus");
                    } catch (Exception e) {
                        DebugLogger.log("SSOUtil", e);
                    }
                    sessionAccount.sessionKey = content;
                    if (sessionAccount.sessionType == ResponseStatus.SUCCESS) {
                        if (sessionAccount.isSsostatus()) {
                            if (callback != null) {
                                // The payload is the ssostatus field turned into text, not a
                                // token. No token is parsed from this response.
                                callback.onSuccess(String.valueOf(sessionAccount.ssostatus));
                            }
                        } else {
                            DebugLogger.log(Log.INFO, "SSOUtil onFailure", "QRCodelogin content:" + content);
                            if (callback != null) {
                                // No token is read in this method, so getToken() returns
                                // SessionAccount's initial value and decides which failure text is
                                // used.
                                callback.onFailure(-1, TextUtils.isEmpty(sessionAccount.getToken()) ? "SSO系统错误" : sessionAccount.getToken());
                            }
                        }
                    } else {
                        DebugLogger.log(Log.INFO, "SSOUtil onFailure", "QRCodelogin content:" + content);
                        if (callback != null) {
                            callback.onFailure(sessionAccount.sessionType, sessionAccount.sessionValue);
                        }
                    }
                }
            });
        } else {
            DebugLogger.log(Log.INFO, "SSOUtil onFailure", "QRCodelogin tokenid:" + (TextUtils.isEmpty(tokenid) ? "" : "***") + ",loginname:" + loginname + ",code:" + code);
        }
        return result;
    }

    /**
     * 获取软令牌密码接口
     */
    public static AsyncTask<String, Integer, Boolean> getSoftPwd(final Context context, final SSOCallback callback) {
        AsyncTask<String, Integer, Boolean> result = null;
        String host = URLBuilder.buildURL(context);
        String url = host + "/emm-api/xapp/getMsgTokenPwdByUserEx.json";
        String tokenid = EMMInternalUtil.getToken(context);
        String loginname = EMMInternalUtil.getUsername(context);
        // The device ID is required along with the user name and token. If any of the three is
        // empty, no request is made and null is returned.
        String uidmobiledevid = EMMInternalUtil.getDeviceID(context);
        if (!TextUtils.isEmpty(loginname) && !TextUtils.isEmpty(tokenid) && !TextUtils.isEmpty(uidmobiledevid)) {
            Map<String, String> params = new HashMap<String, String>();
            params.put("userAccount", loginname);
            params.put("loginname", loginname);
            params.put("uidmobiledevid", uidmobiledevid);
            params.put("tokenid", tokenid);
            // The device type comes from a constant, and the phone number is always sent empty.
            params.put("devicetype", Constants.EMMPhoneType.PHONE_TYPE);
            params.put("phonenumber", "");
            result = EMMHttpsUtil.post(context, url, params, new ResponseCallbackImpl(callback) {
                @Override
                public void onSuccess(String content) {
                    super.onSuccess(content);
                    SSOLoginResult loginResult = new SSOLoginResult();
                    JSONObject jo;
                    try {
                        jo = new JSONObject(content);
                        loginResult.msg = jo.getString("msg");
                        loginResult.status = jo.getInt("status");
                        // "ssostatus" is required, while the three fields after it are optional.
                        // retcode goes into token, retdesc into userName and responsecode into
                        // errorDetail.
                        loginResult.ssostatus = jo.getBoolean("ssostatus");
                        if (jo.has("retcode")) {
                            loginResult.token = jo.getString("retcode");
                        }
                        if (jo.has("retdesc")) {
                            loginResult.userName = jo.getString("retdesc");
                        }
                        if (jo.has("responsecode")) {
                            loginResult.errorDetail = jo.getString("responsecode");
                        }
                    } catch (Exception e) {
                        // Only the exception message is logged here, unlike the other handlers
                        // that pass the whole exception.
                        DebugLogger.log(Log.INFO, "SSOUtil", "getSoftPwd e:" + e.getMessage());
                    }
                    loginResult.rawResult = content;
                    if (loginResult.status == ResponseStatus.SUCCESS) {
                        if (loginResult.isSsostatus()) {
                            if (callback != null) {
                                // On success the caller receives errorDetail, which holds the
                                // "responsecode" value, not the token field.
                                callback.onSuccess(loginResult.errorDetail);
                            }
                        } else {
                            DebugLogger.log(Log.INFO, "SSOUtil onFailure", "getSoftPwd" + content);
                            if (callback != null) {
                                // Both failure branches pass the server's status and msg. So when
                                // status is SUCCESS but ssostatus is false, the failure code is
                                // the SUCCESS value itself.
                                callback.onFailure(loginResult.status, loginResult.msg);
                            }
                        }
                    } else {
                        DebugLogger.log(Log.INFO, "SSOUtil onFailure", "getSoftPwd" + content);
                        if (callback != null) {
                            callback.onFailure(loginResult.status, loginResult.msg);
                        }
                    }
                }
            });
        } else {
            DebugLogger.log(Log.INFO, "SSOUtil onFailure", "getSoftPwd loginname:" + loginname + ",uidmobiledevid" + uidmobiledevid + ",tokenid" + (TextUtils.isEmpty(tokenid) ? "" : "***"));
        }
        return result;
    }

    /**
     * 统一认证二维码扫描
     */
    public static AsyncTask<String, Integer, Boolean> notifyUniSSOQrCodeScan(final Context context, String clientId, String state, String callbackUrl, final SSOCallback callback) {
        // Null is returned when the check below fails.
        AsyncTask<String, Integer, Boolean> result = null;
        String host = URLBuilder.buildURL(context);
        String url = host + "/emm-api/unisso/qrcodescan.json";
        String tokenid = EMMInternalUtil.getToken(context);
        String loginname = EMMInternalUtil.getUsername(context);
        // Only the token, user name and state are checked. clientId and callbackUrl are sent as
        // given, even if empty.
        if (!TextUtils.isEmpty(tokenid) && !TextUtils.isEmpty(loginname) && !TextUtils.isEmpty(state)) {
            Map<String, String> params = new HashMap<String, String>();
            params.put("client_id", clientId);
            params.put("tokenid", tokenid);
            params.put("loginname", loginname);
            params.put("state", state);
            params.put("callbackurl", callbackUrl);
            result = EMMHttpsUtil.post(context, url, params, new ResponseCallbackImpl(callback) {
                @Override
                public void onSuccess(String content) {
                    super.onSuccess(content);
                    // Starting at false means a body that fails to parse, or lacks "success",
                    // counts as a failed scan.
                    boolean success = false;
                    try {
                        JSONObject jsonObject = new JSONObject(content);
                        success = jsonObject.getBoolean("success");
                    } catch (Exception e) {
                        DebugLogger.log("notifyUniSSOQrCodeScan", e);
                    }
                    if (success) {
                        // callback is called here without a null check, so this method needs a
                        // non-null callback.
                        callback.onSuccess("success");
                    } else {
                        DebugLogger.log(Log.INFO, "SSOUtil onFailure", "notifyUniSSOQrCodeScan content:" + content);
                        // A failed scan is reported with code 0 and a fixed message. No server
                        // text is passed on.
                        callback.onFailure(0, "扫描失败");
                    }
                }
            });
        } else {
            DebugLogger.log(Log.INFO, "SSOUtil onFailure", "notifyUniSSOQrCodeScan tokenid:" + (TextUtils.isEmpty(tokenid) ? "" : "***") + ",loginname:" + loginname + ",state:" + state);
        }
        return result;
    }

    /**
     * 统一认证二维码登录
     */
    public static AsyncTask<String, Integer, Boolean> uniSSOQRCodelogin(final Context context, String clientId, String callbackUrl, String state, final SSOCallback callback) {
        AsyncTask<String, Integer, Boolean> result = null;
        String host = URLBuilder.buildURL(context);
        String url = host + "/emm-api/unisso/qrcodelogin.json";
        String tokenid = EMMInternalUtil.getToken(context);
        String loginname = EMMInternalUtil.getUsername(context);
        // Uses the same input check as notifyUniSSOQrCodeScan. clientId and callbackUrl are not
        // checked.
        if (!TextUtils.isEmpty(tokenid) && !TextUtils.isEmpty(loginname) && !TextUtils.isEmpty(state)) {
            Map<String, String> params = new HashMap<String, String>();
            params.put("tokenid", tokenid);
            params.put("loginname", loginname);
            params.put("state", state);
            params.put("client_id", clientId);
            params.put("callbackurl", callbackUrl);
            result = EMMHttpsUtil.post(context, url, params, new ResponseCallbackImpl(callback) {
                @Override
                public void onSuccess(String content) {
                    super.onSuccess(content);
                    boolean success = false;
                    try {
                        JSONObject jo = new JSONObject(content);
                        success = jo.getBoolean("success");
                        // The "msgtype" value is discarded. Since success is assigned first, a
                        // missing msgtype only causes the exception to be logged and does not
                        // change the outcome.
                        jo.getString("msgtype");
                    } catch (Exception e) {
                        DebugLogger.log("uniSSOQRCodelogin", e);
                    }
                    if (success) {
                        // Like the scan method, this reports success with the literal "success"
                        // and calls the callback without a null check.
                        callback.onSuccess("success");
                    } else {
                        DebugLogger.log(Log.INFO, "SSOUtil onFailure", "notifyUniSSOQrCodeScan content:" + content);
                        // A failed login is reported with code 1, which separates it from the scan
                        // failure code 0.
                        callback.onFailure(1, "登录失败");
                    }
                }
            });
        } else {
            DebugLogger.log(Log.INFO, "SSOUtil onFailure", "uniSSOQRCodelogin tokenid:" + (TextUtils.isEmpty(tokenid) ? "" : "***") + ",loginname:" + loginname + ",state:" + state);
        }
        return result;
    }
}
