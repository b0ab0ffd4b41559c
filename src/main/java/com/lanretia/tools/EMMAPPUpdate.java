/*
 * Checks the server for a newer build of the installed app and downloads it. checkUpdate posts the
 * stored login name, token and device type. It parses the JSON reply with parseData into an
 * UpdateResponse, then compares the returned version with getLocalVersion through UpdateUtil
 * before notifying the UpdateCallback. downloadEMM hands the same stored credentials to
 * EMMHttpsUtil.downloadFile and forwards each download event to an EMMDownloadCallback. Both calls
 * are asynchronous: they return their task so the caller can cancel it, and results arrive only
 * through the callbacks.
 */
package com.lanretia.tools;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import com.lanretia.config.constant.Constants;
import com.lanretia.config.constant.ErrorCode;
import com.lanretia.config.constant.ResponseStatus;
import com.lanretia.config.util.URLBuilder;
import com.lanretia.https.EMMHttpsUtil;
import com.lanretia.https.callback.DownloadCallback;
import com.lanretia.https.task.DownloadTask;
import com.lanretia.log.DebugLogger;
import com.lanretia.sandbox.EMMInternalUtil;
import com.lanretia.tools.callback.EMMDownloadCallback;
import com.lanretia.tools.callback.UpdateCallback;
import com.lanretia.tools.entity.EMMInfo;
import com.lanretia.tools.impl.ResponseCallbackImpl;
import com.lanretia.tools.response.UpdateResponse;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class EMMAPPUpdate {
    
    public static String getLocalVersion(Context context){
        // This fallback is returned only when the package lookup throws; otherwise the manifest's
        // versionName is returned as it is.
        String localVersion = "1.0.0";
        try {
            PackageManager packageManager = context.getPackageManager();
            // Flag 0 requests only the basic PackageInfo, which already carries versionName.
            PackageInfo packInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
            localVersion = packInfo.versionName;
        }catch (PackageManager.NameNotFoundException e){
        }
        return localVersion;
    }

    /**
     * api:check visionupdate
     *
     * @param context 请求上下文
     * @param callBack 响应的回调
     * @return 请求本身(用于取消请求)
     */
    public static AsyncTask checkUpdate(final Context context, final UpdateCallback callBack) {
        // The fixed path is appended to whatever base URL URLBuilder derives from the context.
        final String url = URLBuilder.buildURL(context) + "/emm-api/app/getAppVersion.json";
        Map<String, String> params = new HashMap<String, String>();
        // Credentials are read at call time, so the request uses whatever login was saved most
        // recently.
        final String name = EMMInternalUtil.getUsername(context);
        String tokenid = EMMInternalUtil.getToken(context);
        String type = Constants.EMMPhoneType.PHONE_TYPE;
        params.put("loginname", name);
        params.put("tokenid", tokenid);
        params.put("devicetype", type);
        // ResponseCallbackImpl also receives the callback; only onSuccess is overridden here, so
        // every other outcome is left to that class.
        return EMMHttpsUtil.post(context, url, params, new ResponseCallbackImpl(callBack) {
            @Override
            public void onSuccess(String content) {
                // parseData always returns an object, even for a body that is not JSON, holding
                // only the fields read before parsing stopped.
                UpdateResponse response = parseData(content);
                if (response.getStatus() == ResponseStatus.SUCCESS) {
                    // A successful reply must carry an app object, because emmInfo is assigned
                    // only when that key is present.
                    boolean hasUpdate = UpdateUtil.checkUpdate(getLocalVersion(context), response.emmInfo.getVersion());
                    if (callBack != null) {
                        callBack.onSuccess(hasUpdate, response.emmInfo);
                    }
                } else {
                    DebugLogger.log(Log.INFO, "EMMAPPUpdate onFailure", "checkUpdate content:" + content);
                    // The server's own msg is preferred, and the text ResponseStatus maps from the
                    // status code is the fallback; if that lookup throws, an empty message is
                    // passed on.
                    String msg = "";
                    try {
                        if (!TextUtils.isEmpty(response.getMsg())) {
                            msg = response.getMsg();
                        } else {
                            msg = ResponseStatus.getMsg(response.getStatus());
                        }
                    } catch (Exception e) {
                        DebugLogger.log(Log.INFO, "EMMAPPUpdate onFailure", "update:", e);
                    }
                    if (callBack != null) {
                        callBack.onFailure(response.getStatus(), msg);
                    }
                }
            }
        });
    }

    /**
     * parse the data to save to object
     *
     * @param data the response data
     * @return the parsed response
     */
    private static UpdateResponse parseData(String data) {
        // The raw body is stored before parsing, so callers can inspect it whatever the parse
        // outcome.
        UpdateResponse response = new UpdateResponse();
        response.setRawData(data);
        try {
            JSONObject json = new JSONObject(data);
            if (json.has("msg")) {
                response.setMsg(json.getString("msg"));
            }
            if (json.has("status")) {
                // When the key is missing, the status keeps UpdateResponse's initial value.
                response.setStatus(json.getInt("status"));
            }
            if (json.has("app")) {
                EMMInfo info = new EMMInfo();
                // The inner catch keeps the fields set before a failure, and the partially filled
                // EMMInfo is still attached below.
                try{
                    JSONObject app = json.getJSONObject("app");
                    if (app.has("version")) {
                        info.setVersion(app.getString("version"));
                    }
                    if (app.has("forceupdate")) {
                        // Only the exact string "t" enables a forced update; "true" or "T" leave
                        // it false.
                        if (app.getString("forceupdate").equals("t")) {
                            info.setForceUpdate(true);
                        } else {
                            info.setForceUpdate(false);
                        }
                    }
                    if (app.has("downloadurl")) {
                        info.setDownloadURL(app.getString("downloadurl"));
                    }
                    if (app.has("remark")) {
                        info.setDescription(app.getString("remark"));
                    }
                }catch (Exception e){

                }
                response.emmInfo = info;
            }

        } catch (Exception e) {
            DebugLogger.log("EMMAPPUpdate", e);
        }
        return response;
    }

    /**
     * @param context      请求上下文
     * @param downloadURL  下载路径
     */
    public static DownloadTask downloadEMM(final Context context, final String downloadURL, final EMMDownloadCallback callBack){
        final String name = EMMInternalUtil.getUsername(context);
        String tokenid = EMMInternalUtil.getToken(context);
        // downloadURL is used exactly as given and is not joined to the URLBuilder base, unlike
        // the URL in checkUpdate.
        return EMMHttpsUtil.downloadFile(context, downloadURL, name, tokenid, new DownloadCallback(){
            @Override
            public void onSuccess(String path) {
                if (callBack != null) {
                    callBack.onFinish(path);
                }
            }

            @Override
            public void onError(int errorNo) {
                if (callBack != null) {
                    // The numeric error code is turned into message text, so the caller receives
                    // only the text.
                    callBack.onError(ErrorCode.getMsg(errorNo));
                }
            }

            @Override
            public void onStart() {
                if (callBack != null) {
                    callBack.onStart();
                }
            }

            @Override
            public void onLoading(long process, long length) {
                if (callBack != null) {
                    // Progress values are forwarded unchanged and in the same order.
                    callBack.onProcessing(process, length);
                }
            }
        });
    }
}
