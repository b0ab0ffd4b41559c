/*
 * Runs the device's login against the EMM server, plus logout and device-info reporting, as static
 * calls that post form parameters through EMMHttpsUtil and answer through callbacks.
 * verifyIdentity posts the credentials. On status 2000 it saves the returned user and token, then
 * either checks the PIN already held for the same logged-in user or sets a fresh random PIN; the
 * caller gets onSuccess only after MDMUtils has uploaded or updated the device. Two static flags
 * bound the retries: isReTry allows one repeat on status 6003 or 6015, and isPwdRetry allows one
 * full re-login when the PIN step fails with a relogin or NO_BINDDEVICE code. logout posts to the
 * server and then wipes local login state on both its onSuccess and onError paths.
 */
package com.lanretia.auth.api;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.lanretia.auth.EMMAuthUtils;
import com.lanretia.auth.callback.AuthCallback;
import com.lanretia.tools.entity.PIN;
import com.lanretia.auth.impl.ResponseCallbackImpl;
import com.lanretia.auth.response.AuthResponse;
import com.lanretia.auth.util.AuthInfoUtils;
import com.lanretia.base.callback.EMMBaseCallback;
import com.lanretia.base.ui.util.EMMLoginDataUtil;
import com.lanretia.base.util.BaseInfoUtils;
import com.lanretia.base.util.PackageUtil;
import com.lanretia.base.util.SecureCheckUtil;
import com.lanretia.config.constant.ErrorCode;
import com.lanretia.config.constant.ResponseStatus;
import com.lanretia.config.util.URLBuilder;
import com.lanretia.https.EMMHttpsUtil;
import com.lanretia.https.callback.ResponseCallback;
import com.lanretia.https.util.EMMSessionManager;
import com.lanretia.log.DebugLogger;
import com.lanretia.mdm.MDMUtils;
import com.lanretia.sandbox.EMMInternalUtil;
import com.lanretia.sandbox.EMMSandboxUtil;
import com.lanretia.sandbox.container.DataContainer;
import com.lanretia.sandbox.container.SharedPreFile;
import com.lanretia.sandbox.util.P12Util;
import com.lanretia.sandbox.util.SecureKeyManagerUtil;
import com.velnevik.emm.sdk.pattern.PINManager;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

public class EMMLoginApi {

    private static final String TAG = "EMMLoginApi";

    /**
     * Static, so one value is shared by every login in the process. It is set when status 6003 or
     * 6015 is first seen and cleared when the same status comes back on the repeated attempt,
     * which is then reported as a failure.
     */
    private static boolean isReTry = false;
    /**
     * Static flag that permits one re-login after the PIN step fails. While it is true, the
     * loggedIn check in requestLoginAndHandle is forced to false, so the retried login always goes
     * down the create-PIN path.
     */
    private static boolean isPwdRetry = false;

    /**
     * 身份验证
     *
     * @param context
     * @param username
     * @param pwd
     * @param emmpackgename
     * @param callBack
     */
    public static void verifyIdentity(Context context, String username, String pwd, String emmpackgename, AuthCallback callBack) {
        // Reset on every public entry so each verifyIdentity call gets its own re-login retry. The
        // 6003/6015 retry also comes back through here, so it resets this flag too.
        isPwdRetry = false;
        requestLoginAndHandle(context, username, pwd, emmpackgename, callBack);
    }

    /**
     * Builds the login request and sends it. All follow-up steps (saving the user, the PIN step
     * and the device upload) are chained from the onSuccess override below.
     * requestCreatePinPwdAndHandle and requestPinPwdAndHandle call this method directly rather
     * than verifyIdentity, so isPwdRetry keeps its value across the retry.
     */
    private static void requestLoginAndHandle(final Context context, final String username,
                                              final String pwd, String emmpackgename, final AuthCallback callBack) {
        String url = URLBuilder.buildURL(context) + "/emm-api/authorization/loginV1.json";
        final String deviceID = BaseInfoUtils.getDeviceID(context);
        Map<String, String> params = new HashMap<String, String>();
        params.put("loginname", username);
        // The password is not sent as typed: it goes through P12Util.RC4Encode with the login name
        // as the key.
        params.put("password", P12Util.RC4Encode(pwd, username));
        params.put("uidmobiledevid", deviceID);
        params.put("devicetype", BaseInfoUtils.getDeviceType(context));
        params.put("isfirstlogin", "1");
        params.put("clientsubmittime", String.valueOf(System.currentTimeMillis()));
        params.put("clientversion", PackageUtil.getVersionName(context, context.getPackageName()));
        params.put("strimagecode", "123344");

        // The current app signature from SecureCheckUtil is sent alongside the credentials as
        // strappidentity.
        String strappidentity = SecureCheckUtil.getCurSinature(context);
        params.put("strappidentity", strappidentity);

        EMMSandboxUtil.setEMMPackageName(emmpackgename);

        // Only onSuccess is overridden here. Every other outcome is left to ResponseCallbackImpl,
        // which is given callBack.
        EMMHttpsUtil.post(context, url, params, new ResponseCallbackImpl(callBack) {

            @Override
            public void onSuccess(String content) {
                // parseData never returns null, so a body that is not valid JSON still reaches the
                // status check with whatever status the empty AuthResponse holds.
                AuthResponse response = parseData(content);
                if (response.getStatus() == 2000) {
                    // the server has checked the password; a user already logged in here with a PIN keeps it
                    boolean loggedIn = !isPwdRetry && EMMInternalUtil.isLoginEMM(context)
                            && username.equals(EMMInternalUtil.getUsername(context))
                            && !TextUtils.isEmpty(PINManager.getInstance(context).getPIN());

                    // The loggedIn check above reads EMMInternalUtil state before saveUD writes
                    // the new user, real device ID and token here, so the comparison is against
                    // the previous login. The server's loginname is stored when present; otherwise
                    // the name the user typed is stored.
                    if (TextUtils.isEmpty(response.loginname)) {
                        EMMInternalUtil.saveUD(context, username,
                                BaseInfoUtils.getRealDeviceID(context),
                                response.tokenid);
                    } else {
                        DebugLogger.log(Log.INFO, TAG, "verifyIdentity：" + response.loginname);
                        EMMInternalUtil.saveUD(context, response.loginname,
                                BaseInfoUtils.getRealDeviceID(context),
                                response.tokenid);
                    }

                    // Example: the same user logs in again while a PIN is stored, so authByPinPwd
                    // checks that PIN. A first login, a different user, or a retry sets a new
                    // random PIN instead.
                    if (loggedIn) {
                        requestPinPwdAndHandle(context, username, pwd, emmpackgename, callBack);
                    } else {
                        requestCreatePinPwdAndHandle(context, username, pwd, emmpackgename, callBack);
                    }

                } else {
                    // Statuses that ResponseStatus marks as tip states get the specific handling
                    // below. Any other status is reported with the server's msg, or with
                    // ErrorCode.getMsg(-9) when msg is empty.
                    if (ResponseStatus.isTipState(response.getStatus())) {
                        try {
                            switch (response.getStatus()) {
                                case 6003:
                                case 6015:
                                    // Trace: the first 6003 sets isReTry and calls verifyIdentity
                                    // again. If the repeated request returns 6003 or 6015 too,
                                    // isReTry is cleared and onFailure reports the session-expired
                                    // text.
                                    if (isReTry) {
                                        isReTry = false;
                                        callBack.onFailure(response.getStatus(),
                                                "会话过期，请重新初始化认证");
                                    } else {
                                        isReTry = true;
                                        verifyIdentity(context, username, pwd, emmpackgename, callBack);
                                    }
                                    break;
                                case 6615:
                                    // getIdentifier returns 0 when the host app has no string
                                    // resource of that name. getString(0) then throws
                                    // Resources.NotFoundException, which the catch below turns
                                    // into onError.
                                    int license_out_of_date_id = context.getResources().getIdentifier("license_out_of_date", "string", context.getPackageName());
                                    callBack.onFailure(response.getStatus(), context.getString(license_out_of_date_id));
                                    break;
                                case 6617:
                                    int license_limit_id = context.getResources().getIdentifier("license_limit", "string", context.getPackageName());
                                    callBack.onFailure(response.getStatus(), context.getString(license_limit_id));
                                    break;
                                default:
                                    callBack.onFailure(response.getStatus(), "认证异常");
                                    break;
                            }
                        } catch (Exception e) {
                            DebugLogger.log(Log.INFO, TAG, "verifyIdentity", e);
                            // Any exception in the tip-state branch, including a missing license
                            // string, ends as onError with the exception message appended to the
                            // prefix.
                            callBack.onError("认证错误：" + e.getMessage());
                        }
                    } else {
                        DebugLogger.log(Log.INFO, TAG, "verifyIdentity onFailure content:" + content);
                        String msg;
                        if (TextUtils.isEmpty(response.getMsg())) {
                            msg = ErrorCode.getMsg(-9);
                        } else {
                            msg = response.getMsg();
                        }
                        if (callBack != null) {
                            callBack.onFailure(response.getStatus(), msg);
                        }

                    }
                }
            }
        });

    }


    /**
     * Sets a new PIN from createRandomPIN(10) via EMMAuthUtils.setPinPwd, then runs the MDM device
     * upload. The caller's onSuccess fires only after both succeed. This path does not forward
     * onStart to the caller.
     */
    private static void requestCreatePinPwdAndHandle(final Context context, final String username,
                                                     final String pwd, final String emmpackgename, final AuthCallback callBack) {
        EMMAuthUtils.setPinPwd(context, PINManager.getInstance(context).createRandomPIN(10), new AuthCallback() {
            @Override
            public void onSuccess() {
                DebugLogger.log(Log.INFO, TAG, "verifyIdentity setPinPwd onSuccess");

                // Device upload or update runs only after the PIN is set. Its onSuccess, onFailure
                // and onError are passed straight to the caller's callback.
                MDMUtils.startUploadOrUpdateDevice(context, new EMMBaseCallback() {

                    @Override
                    public void onSuccess() {
                        DebugLogger.log(Log.DEBUG, TAG, "startUploadOrUpdateDevice onSuccess");
                        callBack.onSuccess();
                    }

                    @Override
                    public void onFailure(int code, String errorMsg) {
                        DebugLogger.log(Log.INFO, TAG, "startUploadOrUpdateDevice onFailure:" + errorMsg);
                        callBack.onFailure(code, errorMsg);
                    }

                    @Override
                    public void onStart() {
                        DebugLogger.log(Log.DEBUG, TAG, "startUploadOrUpdateDevice onStart");
                    }

                    @Override
                    public void onError(String errorMsg) {
                        DebugLogger.log(Log.INFO, TAG, "startUploadOrUpdateDevice onError errorMsg:" + errorMsg);
                        callBack.onError(errorMsg);
                    }
                });
            }

            @Override
            public void onFailure(int code, String errorMsg) {
                DebugLogger.log(Log.INFO, TAG, "setPinPwd onFailure errorMsg：" + errorMsg);
                // Retry the full login once when the session needs re-login
                if ((ResponseStatus.isReloginState(code) || code == ResponseStatus.NO_BINDDEVICE) && !isPwdRetry) {
                    // The flag is set before the recursive call, so a second relogin-type failure
                    // goes to the else branch and is reported. Trace: setPinPwd fails with
                    // NO_BINDDEVICE, the login is repeated once, and a second failure reaches
                    // callBack.onFailure.
                    isPwdRetry = true;
                    DebugLogger.log(Log.DEBUG, TAG, "onFailure requestLoginAndHandle retry....");
                    requestLoginAndHandle(context, username, pwd, emmpackgename, callBack);
                } else {
                    callBack.onFailure(code, errorMsg);
                }
            }

            @Override
            public void onStart() {
                DebugLogger.log(Log.INFO, TAG, "setPinPwd onStart");
            }

            @Override
            public void onError(String errorMsg) {
                DebugLogger.log(Log.INFO, TAG, "setPinPwd onError errorMsg" + errorMsg);
                callBack.onError(errorMsg);
            }
        });
    }

    /**
     * Checks the PIN already stored by PINManager through EMMAuthUtils.authByPinPwd, then runs the
     * same device upload as the create path. Unlike that path, it forwards onStart to the caller.
     */
    private static void requestPinPwdAndHandle(final Context context, final String username,
                                               final String pwd, final String emmpackgename, final AuthCallback callBack) {
        EMMAuthUtils.authByPinPwd(context, PINManager.getInstance(context).getPIN(), new AuthCallback() {

            @Override
            public void onSuccess() {
                MDMUtils.startUploadOrUpdateDevice(context, new EMMBaseCallback() {

                    @Override
                    public void onSuccess() {
                        DebugLogger.log(Log.DEBUG, TAG, "startUploadOrUpdateDevice onSuccess");
                        callBack.onSuccess();
                    }

                    @Override
                    public void onFailure(int code, String errorMsg) {
                        DebugLogger.log(Log.INFO, TAG, "startUploadOrUpdateDevice onFailure:" + errorMsg);
                        callBack.onFailure(code, errorMsg);
                    }

                    @Override
                    public void onStart() {
                        DebugLogger.log(Log.DEBUG, TAG, "startUploadOrUpdateDevice onStart");
                    }

                    @Override
                    public void onError(String errorMsg) {
                        DebugLogger.log(Log.INFO, TAG, "startUploadOrUpdateDevice onError errorMsg:" + errorMsg);
                        callBack.onError(errorMsg);
                    }
                });
            }

            @Override
            public void onFailure(int code, String errorMsg) {
                DebugLogger.log(Log.INFO, TAG, "setPinPwd onFailure errorMsg：" + errorMsg);
                // Same retry rule as the create path. Because isPwdRetry is now true, the repeated
                // login sets a new PIN instead of checking this one again.
                if ((ResponseStatus.isReloginState(code) || code == ResponseStatus.NO_BINDDEVICE) && !isPwdRetry) {
                    isPwdRetry = true;
                    DebugLogger.log(Log.DEBUG, TAG, "onFailure requestLoginAndHandle retry....");
                    requestLoginAndHandle(context, username, pwd, emmpackgename, callBack);
                } else {
                    callBack.onFailure(code, errorMsg);
                }
            }

            @Override
            public void onStart() {
                DebugLogger.log(Log.INFO, TAG, "setPinPwd onStart");
                callBack.onStart();
            }

            @Override
            public void onError(String errorMsg) {
                DebugLogger.log(Log.INFO, TAG, "setPinPwd onError errorMsg" + errorMsg);
                callBack.onError(errorMsg);
            }
        });
    }

    /**
     * Sends the stored user name, token and device ID to the logout endpoint. Local state is wiped
     * in onSuccess before the status is read, and again in onError. The caller's onSuccess is
     * given only for ResponseStatus.SUCCESS, which also sets the first-upload flag through
     * AuthInfoUtils.
     */
    public static void logout(final Context context, final AuthCallback callback) {
        String url = URLBuilder.buildURL(context) + "/emm-api/device/logout.json";
        Map<String, String> params = new HashMap<String, String>();
        String name = EMMInternalUtil.getUsername(context);
        String tokenid = EMMInternalUtil.getToken(context);
        String deviceID = EMMInternalUtil.getDeviceID(context);
        DebugLogger.log(Log.INFO, "EMMRequest requestUserLogout", "username:" + name
                + ",deviceID:" + deviceID);
        params.put("tokenid", tokenid);
        params.put("loginname", name);
        params.put("strusername", name);
        params.put("uidmobiledevid", deviceID);
        params.put("devicetype", BaseInfoUtils.getDeviceType(context));
        EMMHttpsUtil.post(context, url, params, new ResponseCallbackImpl(callback) {
            public void onSuccess(String content) {
                super.onSuccess(content);
                logout(context);
                // Stays 0 when the body has no status or fails to parse, so such a reply is
                // reported as onFailure with ResponseStatus.getMsg(0) unless a msg was read first.
                int statusCode = 0;
                String msg = "";
                try {
                    JSONObject json = new JSONObject(content);
                    if (json.has("status")) {
                        statusCode = json.getInt("status");
                    }
                    if (json.has("msg")) {
                        msg = json.getString("msg");
                    }

                } catch (Exception e) {
                    DebugLogger.log("EMMRequest", e);
                }
                if (statusCode == ResponseStatus.SUCCESS) {
                    AuthInfoUtils.setFirstUploadDeviceInformation(context, true);
                    if (callback != null) {
                        callback.onSuccess();
                    }
                } else {
                    if (msg.equals("")) {
                        msg = ResponseStatus.getMsg(statusCode);
                    }
                    DebugLogger.log(Log.INFO, TAG, "requestUserLogout content:" + content);
                    if (callback != null) {
                        callback.onFailure(statusCode, msg);
                    }
                }
            }

            @Override
            public void onError(int errorNo) {
                super.onError(errorNo);
                logout(context);
            }

        });
    }

    /**
     * Wipes local login state in a fixed order: app, policy and watermark containers, session, MDM
     * device state and service, login flags, PIN, key and p12 files, and EMMInternalUtil data. The
     * inner try lets the remaining steps run when a container fails. An exception in any later
     * step is only logged, and the steps after it are skipped.
     */
    private static void logout(Context context) {
        try {
            try {
                DataContainer dataContainer = EMMSandboxUtil.getDataContainer(context, "app_store_container");
                if (dataContainer != null) {
                    dataContainer.clear();
                }

                SharedPreFile policyFile = EMMInternalUtil.getShareFileContainer(context, "policy_container");
                if (policyFile != null) {

                    policyFile.edit().clear();
                }

                SharedPreFile watermarkFile = EMMInternalUtil.getShareFileContainer(context.getApplicationContext(), "watermark_container");
                if (watermarkFile != null) {
                    watermarkFile.edit().clear();
                }
            } catch (Exception e) {
                DebugLogger.log(Log.DEBUG, TAG, "clear DataContainer error:", e);
            }

            EMMSessionManager.getInstance().clear(context);

            MDMUtils.clearDeviceState(context);
            MDMUtils.clearDeviceInformation(context);
            MDMUtils.stopMDMService(context);

            EMMLoginDataUtil.getInstance(context).setLoginState(false);
            EMMLoginDataUtil.getInstance(context).setFirstLogin(true);
            PINManager.getInstance(context).clearAll();
            SecureKeyManagerUtil.deleteFile(context);
            //删除p12证书文件
            P12Util.deleteFile(context);

            EMMInternalUtil.clearAll(context);

            // These two flags are written after EMMInternalUtil.clearAll, once the rest of the
            // wipe has run.
            EMMLoginDataUtil.getInstance(context).setReSetPinPassword(true);
            EMMLoginDataUtil.getInstance(context).setUseBaseconfigPwdLength(true);
        } catch (Exception e) {
            DebugLogger.log(Log.DEBUG, TAG, "logout error:", e);
        }
    }

    /**
     * Copies msg, status, pin, tokenid and strLicenseCustomer from the JSON body into a new
     * AuthResponse, with the raw text stored first. Fields are read in that order, so an exception
     * stops the later ones. Example: a non-numeric pin value throws NumberFormatException, which
     * leaves tokenid and strLicenseCustomer unset. The partly filled response is still returned.
     */
    private static AuthResponse parseData(String data) {
        AuthResponse response = new AuthResponse();
        response.setRawData(data);

        try {
            JSONObject json = new JSONObject(data);
            if (json.has("msg")) {
                response.setMsg(json.getString("msg"));
            }

            if (json.has("status")) {
                response.setStatus(json.getInt("status"));

            }

            if (json.has("pin")) {
                PIN pin = new PIN();
                String level = json.getString("pin");
                // An empty pin string still yields a PIN object, with its level left at the
                // default.
                if (!TextUtils.isEmpty(level)) {
                    pin.setLevel(Integer.parseInt(json.getString("pin")));
                }

                response.pin = pin;
            }

            if (json.has("tokenid")) {
                response.tokenid = json.getString("tokenid");
            }

            if (json.has("strLicenseCustomer")) {
                response.strLicenseCustomer = json.getString("strLicenseCustomer");
            }

        } catch (Exception e) {
            DebugLogger.log("EMMAuth", e);
        }

        return response;
    }

    /**
     * Stream cipher in the RC4 style: it builds a 256-entry state from the key, then XORs each
     * input byte with a keystream byte and writes the result to os. The streams are neither closed
     * nor flushed here. An empty key throws ArithmeticException from the modulo before any input
     * is read. Each key char is cast to byte, keeping only its low 8 bits.
     */
    private static void invokeRC4(String key, InputStream is, OutputStream os) throws Exception {
        int mod = 256;
        int[] sBox = new int[mod];
        byte[] kBox = new byte[mod];
        for (int i = 0; i < mod; i++) {
            sBox[i] = i;
        }

        for (short i = 0; i < mod; i++) {
            kBox[i] = (byte) key.charAt(i % key.length());
        }
        int i = 0;
        int j = 0;

        // Key schedule: each step swaps sBox[i] with the entry at j, where j accumulates the state
        // value and the key byte.
        for (i = 0; i < mod - 1; i++) {
            j = (sBox[i] + j + kBox[i]) % mod;
            int temp = sBox[i];
            sBox[i] = sBox[j];
            sBox[j] = temp;
        }

        byte[] inBuf = new byte[1024];
        int readLen = 0;
        // Reads up to 1024 bytes per pass. outBuf is sized to readLen so only the bytes actually
        // read are written.
        while ((readLen = is.read(inBuf)) != -1) {
            byte[] outBuf = new byte[readLen];
            // indices restart for every block read
            i = 0;
            j = 0;
            for (int offset = 0; offset < readLen; offset++) {
                // Keystream step: advance i, move j by sBox[i], swap the two entries, then use the
                // entry at the combined index t as the XOR byte.
                i = (i + 1) % mod;
                j = (sBox[i] + j) % mod;
                int temp = sBox[i];
                sBox[i] = sBox[j];
                sBox[j] = temp;
                int t = (sBox[i] + sBox[j] % mod) % mod;
                int k = sBox[t];
                outBuf[offset] = (byte) (inBuf[offset] ^ k);
            }
            os.write(outBuf);
        }
    }

    /**
     * 设备清册信息上传
     *
     * @param context
     */
    public static void requestUploadDevice(Context context, ResponseCallback callback) {
        // Sends the stored user name, token and device ID plus the host package name, then every
        // entry from BaseInfoUtils.getDeviceInfoMap. Map entries are put after the fixed fields,
        // so a key they share replaces the fixed value. A null or empty map sends only the fixed
        // fields. The reply goes to callback untouched.
        String url = URLBuilder.buildURL(context) + "/emm-api/device/uploadDeviceInfo.json";
        Map<String, String> params = new HashMap<String, String>();

        String name = EMMInternalUtil.getUsername(context);
        String tokenid = EMMInternalUtil.getToken(context);
        String deviceId = EMMInternalUtil.getDeviceID(context);

        params.put("tokenid", tokenid);
        params.put("strusername", name);
        params.put("loginname", name);
        params.put("uidmobiledevid", deviceId);
        params.put("devicetype", BaseInfoUtils.getDeviceType(context));
        params.put("strpackagename", context.getPackageName());

        Map<String, String> data = BaseInfoUtils.getDeviceInfoMap(context);
        if (data != null && !data.isEmpty()) {
            Iterator<String> iter = data.keySet().iterator();
            while (iter.hasNext()) {
                String key = iter.next();
                params.put(key, data.get(key));
            }
        }
        EMMHttpsUtil.post(context, url, params, callback);
    }

    /**
     * 设备清册信息更新
     *
     * @param context
     * @param callback
     */
    public static void requestUpdateDeviceInfo(Context context, ResponseCallback callback) {
        // Same request shape as requestUploadDevice, but without strpackagename. The extra fields
        // come from getUpdateDeviceInfoMap, and a shared key again takes the map's value.
        String url = URLBuilder.buildURL(context) + "/emm-api/device/updateDeviceInfo.json";
        Map<String, String> params = new HashMap<>();

        String name = EMMInternalUtil.getUsername(context);
        String tokenid = EMMInternalUtil.getToken(context);
        String deviceId = EMMInternalUtil.getDeviceID(context);

        params.put("tokenid", tokenid);
        params.put("strusername", name);
        params.put("loginname", name);
        params.put("uidmobiledevid", deviceId);
        params.put("devicetype", BaseInfoUtils.getDeviceType(context));

        Map<String, String> data = BaseInfoUtils.getUpdateDeviceInfoMap(context);
        if (data != null && !data.isEmpty()) {
            Iterator<String> iter = data.keySet().iterator();
            while (iter.hasNext()) {
                String key = iter.next();
                params.put(key, data.get(key));
            }
        }
        EMMHttpsUtil.post(context, url, params, callback);
    }

}
