/*
 * Builds and posts the device-related MDM requests over HTTPS. Each method appends an endpoint
 * path to the base URL from URLBuilder, then fills a parameter map with the stored username,
 * token, device ID and terminal type, and passes it to EMMHttpsUtil.post. The two upload methods
 * also send an operator label and the login city, and let caller entries override these defaults.
 * requestDevStatus reads the reply itself and passes any returned status to DeviceManager.
 */
package com.lanretia.mdm.device;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.lanretia.config.constant.Constants;
import com.lanretia.config.util.URLBuilder;
import com.lanretia.https.EMMHttpsUtil;
import com.lanretia.https.callback.ResponseCallback;
import com.lanretia.log.DebugLogger;
import com.lanretia.sandbox.EMMInternalUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * MDM连接相关接口
 */
public class DeviceRequestUtil {


    /**
     * Posts the initial device upload and hands the reply straight to the caller's callback.
     * Unlike requestUpdateDeviceInfo, it also sends the app's package name.
     */
    public static void requestUploadDevice(final Context context, Map<String, String> mapParams, final ResponseCallback jsonHttpResponseHandler) {
        String urlget = URLBuilder.buildURL(context);
        urlget += "/emm-api/device/uploadDeviceInfo.json";
        Map<String, String> params = new HashMap<>();

        String strusername = EMMInternalUtil.getUsername(context);
        String strpasswd = EMMInternalUtil.getToken(context);

        String strdevid = EMMInternalUtil.getDeviceID(context);

        params.put("tokenid", strpasswd);
        params.put("strusername", strusername);
        // The username is sent twice, under strusername and under loginname, with the same value.
        params.put("loginname", strusername);
        params.put("uidmobiledevid", strdevid);
        params.put("devicetype", Constants.EMMPhoneType.PHONE_TYPE);// 终端型号
        params.put("strpackagename", context.getPackageName());
        params.put("strmobileoperator", getMobileOperatorStr(context));
        // strlogincity is always present. It holds the cached login city only when GPSUtil reports
        // that the city changed; an unchanged city is sent as an empty string.
        boolean lct = GPSUtil.getLoginCityChanged(context);
        if(lct) {
            String loginCity = GPSUtil.getLoginCity(context);
            params.put("strlogincity", loginCity);
        }else{
            params.put("strlogincity", "");
        }
        // 日志中不输出token
        Map<String, String> logParams = new HashMap<>(params);
        // The token is removed from the copy, not from params, so the request itself still carries
        // it.
        logParams.remove("tokenid");
        // This is logged before the caller's extras are merged, so keys from mapParams never
        // appear in this log line.
        DebugLogger.log(Log.VERBOSE, "DeviceRequestUtil", "requestUploadDevice params:" + logParams);
        Log.i("EMMApplicationHelper","requestUploadDevice strlogincity:"+params.get("strlogincity").toString());

        // Caller entries are applied last and overwrite defaults with the same key. For example,
        // mapParams {strlogincity=X} replaces the computed city with X. A null or empty map leaves
        // the defaults unchanged.
        if (mapParams != null && !mapParams.isEmpty()) {
            for (String key : mapParams.keySet()) {
                params.put(key, mapParams.get(key));
            }
        }
        EMMHttpsUtil.post(context, urlget, params,
                jsonHttpResponseHandler);
    }


    /**
     * 上报设备信息
     */
    public static void requestUpdateDeviceInfo(Context context, Map<String, String> mapParams, final ResponseCallback jsonHttpResponseHandler) {
        String urlget = URLBuilder.buildURL(context);
        urlget += "/emm-api/device/updateDeviceInfo.json";
        Map<String, String> params = new HashMap<>();
        String strusername = EMMInternalUtil.getUsername(context);
        String strpasswd = EMMInternalUtil.getToken(context);

        String strdevid = EMMInternalUtil.getDeviceID(context);
        // These are the same fields as in requestUploadDevice, except that strpackagename is not
        // sent.
        params.put("tokenid", strpasswd);
        params.put("strusername", strusername);
        params.put("loginname", strusername);
        params.put("uidmobiledevid", strdevid);
        params.put("devicetype", Constants.EMMPhoneType.PHONE_TYPE);// 终端型号
        params.put("strmobileoperator", getMobileOperatorStr(context));
            boolean lct = GPSUtil.getLoginCityChanged(context);
            if (lct) {
                String loginCity = GPSUtil.getLoginCity(context);
                params.put("strlogincity", loginCity);
            } else {
                params.put("strlogincity", "");
            }
        // 日志中不输出token
        Map<String, String> logParams = new HashMap<>(params);
        logParams.remove("tokenid");
        DebugLogger.log(Log.VERBOSE, "DeviceRequestUtil", "requestUpdateDeviceInfo params:" + logParams);
        Log.i("EMMApplicationHelper","requestUpdateDeviceInfo strlogincity:"+params.get("strlogincity").toString());

        // As in requestUploadDevice, caller values win over the defaults built above.
        if (mapParams != null && !mapParams.isEmpty()) {
            for (String key : mapParams.keySet()) {
                params.put(key, mapParams.get(key));
            }
        }
        EMMHttpsUtil.post(context, urlget, params,
                jsonHttpResponseHandler);
    }

    /**
     * 查询手机的授权状态
     */
    public static void requestDevStatus(final Context context) {
        String urlget = URLBuilder.buildURL(context);
        urlget += "/emm-api/device/queryIdevstatusByID.json";
        String strusername = EMMInternalUtil.getUsername(context);
        String strpasswd = EMMInternalUtil.getToken(context);
        String strdevid = EMMInternalUtil.getDeviceID(context);

        Map<String, String> params = new HashMap<>();

        // Only the identity fields and terminal type are sent: no operator, city or caller extras.
        params.put("tokenid", strpasswd);
        params.put("loginname", strusername);
        params.put("uidmobiledevid", strdevid);
        params.put("devicetype", Constants.EMMPhoneType.PHONE_TYPE);// 终端型号
        // The reply is handled here, not by a caller. onStart and onError are empty, so a failed
        // request leaves the device state as it was.
        EMMHttpsUtil.post(context, urlget, params,
                new ResponseCallback() {

                    @Override
                    public void onSuccess(String content) {
                        try {
                            JSONObject jobj = new JSONObject(content);
                            // A reply without idevstatus is ignored. Otherwise the status string
                            // goes to DeviceManager.handleDeviceState unchanged.
                            if (jobj.has("idevstatus")) {
                                String strStatus = jobj.getString("idevstatus");
                                DeviceManager.handleDeviceState(context, strStatus);// 处理设备状态
                            }
                        } catch (Exception e) {
                            // Unparseable content is logged at INFO level together with the raw
                            // reply, and is otherwise dropped.
                            DebugLogger.log(Log.INFO, DeviceRequestUtil.class.getSimpleName(), content, e);
                        }
                    }

                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onError(int statusCode) {

                    }

                });

    }

    /**
     * 获得运营商
     */
    private static String getMobileOperatorStr(Context context) {
        // This default is returned when the permission is missing, when the subscriber ID is null,
        // or when no prefix below matches.
        String operator_str = "未知";
        // 获得运营商
        int hasPermission = context.getPackageManager().checkPermission(
                Manifest.permission.READ_PHONE_STATE, context.getPackageName());
        // Permission is checked for this package first, so getSubscriberId runs only when
        // READ_PHONE_STATE is granted.
        if (hasPermission == PackageManager.PERMISSION_GRANTED) {
            TelephonyManager telephonyManager = (TelephonyManager) context
                    .getSystemService(Context.TELEPHONY_SERVICE);
            String imsi = telephonyManager.getSubscriberId();
            if (null != imsi) {
                // Only the first five characters are tested, and each label covers two prefixes.
                // For example, an ID starting with 46001 gets the second label, while one starting
                // with 46004 keeps the default.
                if (imsi.startsWith("46000") || imsi.startsWith("46002")) {
                    operator_str = "中国移动";
                } else if (imsi.startsWith("46001") || imsi.startsWith("46006")) {
                    operator_str = "中国联通";
                } else if (imsi.startsWith("46003") || imsi.startsWith("46005")) {
                    operator_str = "中国电信";
                }
            }
        }
        return operator_str;
    }
}
