/*
 * Sets up the encrypted sandbox by making sure a client certificate file exists and P12Util is
 * initialised with the in-memory pin. When the certificate is already on disk, init works
 * synchronously. Otherwise it downloads the certificate with the user's name, device id, device
 * type and token, and finishes in the download callbacks. The static downloadCertTask marks a
 * download in flight and is cleared by each terminal callback, so one download runs at a time and
 * a later init can retry. The class also opens per-user containers, manages a local receiver whose
 * callback is held statically, and forwards byte encryption to CryptUtil.
 */
package com.lanretia.sandbox;

import android.content.Context;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

import com.lanretia.base.EMMInternalData;
import com.lanretia.config.constant.Constants;
import com.lanretia.config.constant.ErrorCode;
import com.lanretia.config.constant.ResponseStatus;
import com.lanretia.config.util.URLBuilder;
import com.lanretia.https.EMMHttpsUtil;
import com.lanretia.https.callback.DownloadCertCallback;
import com.lanretia.https.entity.EMMBaseResponse;
import com.lanretia.https.task.DownloadCertTask;
import com.lanretia.https.util.RequestUtil;
import com.lanretia.log.DebugLogger;
import com.lanretia.log.EMMLogLevel;
import com.lanretia.sandbox.callback.EMMSandboxInitCallback;
import com.lanretia.sandbox.callback.EMMThirdpartyInitCallback;
import com.lanretia.sandbox.container.DataContainer;
import com.lanretia.sandbox.container.FileContainer;
import com.lanretia.sandbox.crypto.CryptUtil;
import com.lanretia.sandbox.crypto.KeyHelper;
import com.lanretia.sandbox.receiver.ThirdpartyReceiver;
import com.lanretia.sandbox.util.MD5FileUtil;
import com.lanretia.sandbox.util.P12Util;
import com.lanretia.sandbox.util.StringUtil;
import com.lanretia.sandbox.util.UID;
import com.google.gson.Gson;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * 类说明：沙盒容器管理接口
 */
public class EMMSandboxUtil {
    private static final String TAG = EMMSandboxUtil.class.getSimpleName();
    /**
     * Non-null only while a certificate download is running. It is set from the return of
     * downloadCertFile and reset in onSuccess, onFailure and onError.
     */
    private static DownloadCertTask downloadCertTask;

    public static void init(final Context context, final EMMSandboxInitCallback callback) {
        // A second init during a download returns at once, and its callback is never invoked.
        if (downloadCertTask != null) {
            return;
        }
        File cert = new File(P12Util.getCertFilePath(context));

        // An empty file counts as missing and triggers a download.
        if (cert.exists() && cert.length() > 0) {
            // With a null pin nothing happens and no callback fires. On this path P12Util is
            // initialised only when isInit reports false.
            if (EMMInternalData.pin != null) {
                if (!P12Util.isInit()) {
                    P12Util.init(context.getApplicationContext(), EMMInternalData.pin);
                }

                // A failed P12Util init is only logged, and onFailure is not called here.
                if (callback != null && P12Util.isInit()) {
                    callback.onSuccess();
                } else {
                    DebugLogger.log(EMMLogLevel.ERROR, TAG, "sandbox init failure>>>maybe the P12Util init exception");
                }
            }
        } else {
            String p12Url = URLBuilder.buildURL(context) + "/emm-api/downloadCert.json";
            DebugLogger.log(EMMLogLevel.INFO, TAG, "p12文件下载地址：" + p12Url);

            String deviceId = EMMInternalUtil.getDeviceID(context);
            String token = EMMInternalUtil.getToken(context);
            String username = EMMInternalUtil.getUsername(context);
            String deviceType = Constants.EMMPhoneType.PHONE_TYPE;

            Map<String, String> params = new HashMap<>();
            params.put("loginname", username);
            params.put("uidmobiledevid", deviceId);
            params.put("devicetype", deviceType);
            params.put("tokenid", token);

            // 日志中不输出token
            Map<String, String> logParams = new HashMap<>(params);
            // Masking a copy keeps the real token in params while the log shows a placeholder.
            logParams.put("tokenid", "***");
            DebugLogger.log(EMMLogLevel.INFO, TAG, "p12文件下载参数：" + new Gson().toJson(logParams));
            // The file is written as cert.p12 in the app's files directory. onSuccess judges
            // success by the file at P12Util.getCertFilePath.
            downloadCertTask = EMMHttpsUtil.downloadCertFile(context, p12Url, params, context.getFilesDir().getPath(), "cert.p12", new DownloadCertCallback() {
                // Start and progress notifications are ignored.
                @Override
                public void onStart() {

                }

                @Override
                public void onLoading(long total, long current) {

                }

                @Override
                public void onSuccess(String responseInfo) {
                    File certFile = new File(P12Util.getCertFilePath(context));
                    // If the downloaded file is missing or empty, onFailure is reported. The task is
                    // still cleared below.
                    if (certFile.exists() && certFile.length() > 0) {
                        DebugLogger.log(EMMLogLevel.ERROR, TAG, "下载的p12文件MD5值："
                                + MD5FileUtil.getFileMD5String(certFile)
                                + ">>>文件长度：" + certFile.length());
                        // Unlike the cached path, this calls P12Util.init without checking isInit,
                        // and passes the given context rather than the application context.
                        if (EMMInternalData.pin != null) {
                            P12Util.init(context, EMMInternalData.pin);
                        }

                        if (callback != null && P12Util.isInit()) {
                            callback.onSuccess();
                        } else {
                            DebugLogger.log(EMMLogLevel.ERROR, TAG, "sandbox init failure>>>maybe the P12Util init exception");
                        }
                    } else if (callback != null) {
                        callback.onFailure(ErrorCode.UNKNOW_ERROR, ErrorCode.getMsg(ErrorCode.UNKNOW_ERROR));
                    }
                    downloadCertTask = null;
                }

                @Override
                public void onFailure(String content) {
                    // The guard is cleared before parsing, so an exception below cannot leave a
                    // download marked as running.
                    downloadCertTask = null;
                    try {
                        EMMBaseResponse result = RequestUtil.parseData(EMMBaseResponse.class, content);
                        // An unparseable body still gets a response object carrying the raw
                        // content. Only a non-SUCCESS status reaches the callback, and a parse
                        // exception maps to UNKNOW_ERROR.
                        if (result == null) {
                            result = new EMMBaseResponse();
                        }
                        result.rawData = content;
                        if (result.status != ResponseStatus.SUCCESS) {
                            if (callback != null)
                                callback.onFailure(result.status, result.msg);
                            DebugLogger.log(EMMLogLevel.ERROR, TAG + " onFailure", "p12 downloadCertFile content:" + content);
                        }
                    } catch (Exception e) {
                        if(callback != null)
                            callback.onFailure(ErrorCode.UNKNOW_ERROR, ErrorCode.getMsg(ErrorCode.UNKNOW_ERROR));
                        DebugLogger.log(EMMLogLevel.ERROR, TAG, "p12 downloadCertFile has a error", e);
                    }
                }

                @Override
                public void onError(int errorNo) {
                    // Transport errors pass their number through, with the message ErrorCode maps
                    // it to.
                    downloadCertTask = null;
                    if (callback != null) {
                        callback.onFailure(errorNo, ErrorCode.getMsg(errorNo));
                    }
                }
            });
        }
    }

    public static boolean initSandbox(Context context, String userName, String tokenid,
                                      String deviceid, String secretKey, String realName, String mobile) {
        // Passes the full identity and secret key straight to CryptUtil.initSandbox.
        return CryptUtil.initSandbox(context, userName, tokenid, deviceid,
                secretKey, realName, mobile);
    }

    /**
     * 获取数据型储存容器，用于加密储存数据，划分固定区域，加密储存json类型数据
     *
     * @param dataFile 数据型容器文件路径
     * @param context
     * @return
     */
    public static DataContainer getDataContainer(Context context, String dataFile) {
        // Unlike EMMInternalUtil.getDataContainer, this does not catch exceptions from
        // getUsername, so they reach the caller. A blank name still returns null, and encryption
        // is on.
        String userName = EMMInternalUtil.getUsername(context);

        if (StringUtil.isBlank(userName)) {
            DebugLogger.log(EMMLogLevel.ERROR, EMMSandboxUtil.class.getSimpleName(),
                    "获取数据型容器失败!");
            return null;
        }

        return StorageUtil.getDataContainer(context, userName,
                dataFile, true);
    }

    /**
     * 获取数据型储存容器，用于加密储存数据，划分固定区域，加密储存json类型数据
     *
     * @param dataFile   数据型容器文件路径
     * @param isEncrypt true:数据加密  False:数据未加密
     * @param context
     * @return
     */
    public static DataContainer getDataContainer(Context context, String dataFile, boolean isEncrypt) {
        // Same as the two-argument form, but lets the caller turn encryption off.
        String userName = EMMInternalUtil.getUsername(context);

        if (StringUtil.isBlank(userName)) {
            DebugLogger.log(EMMLogLevel.ERROR, EMMSandboxUtil.class.getSimpleName(),
                    "获取数据型容器失败!");
            return null;
        }

        return StorageUtil.getDataContainer(context, userName,
                dataFile, isEncrypt);
    }

    /**
     * 获取文件型储存容器，用于加密储存文件
     *
     * @param context
     * @return
     */
    public static FileContainer getFileContainer(Context context) {
        String userName = EMMInternalUtil.getUsername(context);

        if (StringUtil.isBlank(userName)) {
            DebugLogger.log(EMMLogLevel.ERROR, EMMSandboxUtil.class.getSimpleName(),
                    "获取文件型容器!");
            return null;
        }

        return StorageUtil.getFileContainer(context, userName);
    }

    /**
     * 获取登录的用户名
     *
     * @return
     */
    public static String getUsername() {
        // Always reads KeyHelper, whichever package is running, unlike
        // EMMInternalUtil.getUsername, which reads stored preferences in the EMM package.
        return KeyHelper.getUsername();
    }

    /**
     * 设置EMM的包名
     *
     * @param eMMPackageName EMM包名
     */
    public static void setEMMPackageName(String eMMPackageName) {
        EMMInternalUtil.setEMMPackageName(eMMPackageName);
    }

    /**
     * 获取文件MD5码字符串
     *
     * @param file 文件名
     * @return
     */
    public static String getFileMD5String(File file) {
        return MD5FileUtil.getFileMD5String(file);
    }

    private static ThirdpartyReceiver thirdpartyReceiver;

    /**
     * 注册第三方订阅器
     *
     * @param context
     * @param eMMThirdpartyInitCallback
     */
    public static void registerThirdpartyAppReceiver(Context context, EMMThirdpartyInitCallback eMMThirdpartyInitCallback) {
        // The callback is kept statically for getThirdpartyCallback and is also handed to the
        // receiver. The receiver is registered with LocalBroadcastManager, so only broadcasts sent
        // inside this process on the action below reach it.
        thirdpartyCallback = eMMThirdpartyInitCallback;

        IntentFilter filter = new IntentFilter();

        filter.addAction("com.velnevik.seldarex.emm.thirdparty.savedata");

        thirdpartyReceiver = new ThirdpartyReceiver(eMMThirdpartyInitCallback);
        LocalBroadcastManager.getInstance(context).registerReceiver(thirdpartyReceiver, filter);
    }

    /**
     * 反注册第三方订阅器
     *
     * @param context
     */
    public static void unregisterThirdpartyAppReceiver(Context context) {
        // Clearing the callback first makes getThirdpartyCallback return null even when no
        // receiver was registered.
        thirdpartyCallback = null;

        if (thirdpartyReceiver != null)
            LocalBroadcastManager.getInstance(context).unregisterReceiver(thirdpartyReceiver);
    }

    private static EMMThirdpartyInitCallback thirdpartyCallback;


    /**
     * 获取第三方订阅器的回调
     *
     * @return
     */
    public static EMMThirdpartyInitCallback getThirdpartyCallback() {
        return thirdpartyCallback;
    }

    public static String getSanboxKey() {
        return KeyHelper.getKey();
    }

    /**
     * 加密字节数组
     *
     * @param bytes
     * @param key
     * @return
     */
    public static byte[] encryptBytes(byte[] bytes, String key) {
        // The byte helpers delegate to CryptUtil with the caller's key. getSanboxKey returns the
        // key KeyHelper holds.
        return CryptUtil.encryptBytes(bytes, key);
    }

    /**
     * 解密字节数组
     *
     * @param bytes
     * @param key
     * @return
     */
    public static byte[] decryptBytes(byte[] bytes, String key) {
        return CryptUtil.decryptBytes(bytes, key);
    }

    public static String getRandomKey() {
        // Each call builds a new UID and returns its string form.
        UID uid = new UID();
        return uid.toString();
    }
}
