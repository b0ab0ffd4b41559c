package com.lanretia.tools;

import android.content.Context;
import android.util.Log;

import com.lanretia.config.constant.Constants;
import com.lanretia.config.constant.ResponseStatus;
import com.lanretia.config.util.URLBuilder;
import com.lanretia.https.EMMHttpsUtil;
import com.lanretia.https.callback.EMMResponseCallback;
import com.lanretia.https.callback.ResponseCallback;
import com.lanretia.https.util.RequestUtil;
import com.lanretia.tools.response.QRCodeWhiteListResponse;
import com.lanretia.tools.response.WifiInfoResponse;
import com.lanretia.log.DebugLogger;
import com.lanretia.sandbox.EMMInternalUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * Audit uploads of the tools module: file operations and third-party app use reported to the EMM
 * server for the logged-in user and device.
 */
public class EMMRequest {

    private static final String TAG = "EMMRequest";

    private static Map<String, String> sessionParams(Context context) {
        Map<String, String> params = new HashMap<String, String>();
        String name = EMMInternalUtil.getUsername(context);
        params.put("tokenid", EMMInternalUtil.getToken(context));
        params.put("loginname", name);
        params.put("strusername", name);
        params.put("uidmobiledevid", EMMInternalUtil.getDeviceID(context));
        params.put("devicetype", Constants.EMMPhoneType.PHONE_TYPE);
        return params;
    }

    /**
     * 上传文件操作审计
     */
    public static void onUploadFileOperateBehavior(Context context, String content, String fileType, String appName, String pkgName) {
        String url = URLBuilder.buildURL(context) + EMMRequestApi.EMM_API_MOBILE_FILE_OPERATE_AUDIT;
        Map<String, String> params = sessionParams(context);
        params.put("strcontent", content);
        params.put("strfiletype", fileType);
        params.put("strappname", appName);
        params.put("strpackagename", pkgName);
        params.put("dtoperatetime", String.valueOf(System.currentTimeMillis()));
        EMMHttpsUtil.post(context, url, params, new LogCallback("onUploadFileOperateBehavior"));
    }

    /**
     * 上传第三方应用访问审计
     */
    public static void onUploadThirdAppOperateBehavior(Context context, String appName, String appCode, String loginTime, String logoutTime) {
        String url = URLBuilder.buildURL(context) + EMMRequestApi.EMM_API_THIRD_APP_OPERATE_AUDIT;
        Map<String, String> params = sessionParams(context);
        params.put("strappname", appName);
        params.put("strappcode", appCode);
        params.put("dtlogintime", loginTime);
        params.put("dtlogouttime", logoutTime);
        EMMHttpsUtil.post(context, url, params, new LogCallback("onUploadThirdAppOperateBehavior"));
    }

    /**
     * 获取服务端下发的WIFI配置
     */
    public static void requestWifiConfig(Context context, final EMMResponseCallback<WifiInfoResponse> callback) {
        String url = URLBuilder.buildURL(context) + EMMRequestApi.EMM_API_WIFI_CONFIG;
        EMMHttpsUtil.post(context, url, sessionParams(context), new ResponseCallback() {
            @Override
            public void onStart() {
                callback.onStart();
            }

            @Override
            public void onSuccess(String content) {
                WifiInfoResponse response = RequestUtil.parseData(WifiInfoResponse.class, content);
                if (response != null && response.getStatus() == ResponseStatus.SUCCESS) {
                    callback.onSuccess(response);
                } else {
                    callback.onFailure(response != null ? response.getStatus() : -1, response != null ? response.getMsg() : "");
                }
            }

            @Override
            public void onError(int errorNo) {
                callback.onError(errorNo, "");
            }
        });
    }

    /**
     * 获取二维码/外链可访问的网址白名单
     */
    public static void QRCodeAccessUrl(Context context, final EMMResponseCallback<QRCodeWhiteListResponse> callback) {
        String url = URLBuilder.buildURL(context) + EMMRequestApi.EMM_API_QRCODE_URL;
        EMMHttpsUtil.post(context, url, sessionParams(context), new ResponseCallback() {
            @Override
            public void onStart() {
                callback.onStart();
            }

            @Override
            public void onSuccess(String content) {
                QRCodeWhiteListResponse response = RequestUtil.parseData(QRCodeWhiteListResponse.class, content);
                if (response != null && response.getStatus() == ResponseStatus.SUCCESS) {
                    callback.onSuccess(response);
                } else {
                    callback.onFailure(response != null ? response.getStatus() : -1, response != null ? response.getMsg() : "");
                }
            }

            @Override
            public void onError(int errorNo) {
                callback.onError(errorNo, "");
            }
        });
    }

    /** The audit uploads are fire-and-forget: their outcome is only logged. */
    private static class LogCallback implements ResponseCallback {
        private final String mName;

        LogCallback(String name) {
            mName = name;
        }

        @Override
        public void onSuccess(String content) {
            DebugLogger.log(Log.INFO, TAG, mName + " content:" + content);
        }

        @Override
        public void onError(int errorNo) {
            DebugLogger.log(Log.INFO, TAG, mName + " error:" + errorNo);
        }

        @Override
        public void onStart() {
        }
    }
}
