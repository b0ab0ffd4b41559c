/*
 * Static entry points for the device-management layer. Most methods forward directly to the
 * connection service, DeviceManager or DeviceRequestUtil, while the rest build the installed-app
 * list and register the device with the server. Registration starts in startUploadOrUpdateDevice,
 * which uses stored flags to choose between a first upload and an update. Both paths parse the
 * server's JSON reply, store the resulting device state and report to the caller's
 * EMMBaseCallback. Non-success status codes go through handleDeviceState, which saves a
 * DeviceState value and sends a local broadcast on the EMM_MDM_COMMANDS action so other components
 * can react.
 */
package com.lanretia.mdm;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Log;

import com.amap.api.location.AMapLocationListener;
import com.lanretia.base.callback.EMMBaseCallback;
import com.lanretia.config.constant.ResponseStatus;
import com.lanretia.https.callback.ResponseCallback;
import com.lanretia.log.DebugLogger;
import com.lanretia.log.EMMLogLevel;
import com.lanretia.mdm.callback.IMDMStateCallback;
import com.lanretia.mdm.device.DeviceLocation;
import com.lanretia.mdm.device.DeviceManager;
import com.lanretia.mdm.device.DeviceRequestUtil;
import com.lanretia.mdm.device.GPSUtil;
import com.lanretia.mdm.net.client.MDMConnectionManager;
import com.lanretia.mdm.service.MDMConnectionService;
import com.lanretia.sandbox.EMMInternalUtil;
import com.lody.virtual.client.core.VirtualCore;
import com.lody.virtual.remote.InstalledAppInfo;

import java.io.File;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class MDMUtils {

    /**
     * 第三方程序启动MDM的接口
     *
     * @param context          上下文对象
     * @param mdmStateCallback MDM状态回调对象
     */
    public static void initThirdMDM(Context context, IMDMStateCallback mdmStateCallback) {
        // Third-party callers start with isByMDM set to false.
        initMDM(context, mdmStateCallback, false);
    }

    /**
     * 启动MDM的唯一接口
     *
     * @param context          上下文对象
     * @param mdmStateCallback MDM状态回调对象
     * @param isByMDM          是否由MDM加固的应用直接调用
     */
    public static void initMDM(Context context, IMDMStateCallback mdmStateCallback, boolean isByMDM) {
        // The state callback is handed straight to the connection service; this class keeps no
        // reference to it.
        MDMConnectionService.startMDMConnectionService(context, mdmStateCallback, isByMDM);
    }

    public static void stopMDMService(Context context) {
        disconnectMDM(context,true);
    }

    /**
     * 获取设备状态
     *
     * @param context 上下文对象
     * @return
     */
    public static DeviceState getDeviceState(Context context) {
        // Returns the locally saved state that the upload and update paths below write with
        // saveDeviceState; checkDeviceState instead starts a status request through
        // DeviceRequestUtil.
        return DeviceManager.getDeviceState(context);
    }

    public static void checkDeviceState(Context context) {
        DeviceRequestUtil.requestDevStatus(context);
    }

    public static void clearDeviceState(Context context) {
        DeviceManager.clearDeviceState(context);
    }

    public static String getDeviceID(Context context) {
        return DeviceManager.getDeviceID(context);
    }


    public static String getRealDeviceID(Context context){
        return DeviceManager.getRealDeviceID(context);
    }

    public static String getDeviceName() {
        return DeviceManager.getDeviceName();
    }

    public static boolean isMDMConnecting() {
        return MDMConnectionManager.isMDMConnecting();
    }

    public static void activateDeviceManager(Context context) {
        DeviceManager.activateDeviceManager(context);
    }

    public static void inactivateDeviceManager(Context context) {
        DeviceManager.inactivateDeviceManager(context);
    }

    public static boolean getCameraDisabled() {
        return DeviceManager.getCameraDisabled();
    }

    public static boolean isDeviceManagerActivated(Context context) {
        return DeviceManager.isDeviceManagerActivated(context);
    }

    private static void disconnectMDM(Context context,boolean isByMDM) {
        MDMConnectionService.stopMDMConnectionService(context);
    }

    public static void getOnceLocation(Context context, AMapLocationListener aMapLocationListener) {
        DeviceLocation.getOnceLocation(context, aMapLocationListener);
    }

    public static void enableCamera(Context context) {
        DeviceManager.enableCamera(context);
    }

    public static void disableCamera(Context context) {
        DeviceManager.disableCamera(context);
    }

    public static void cleanLockScreenPassword() {
        DeviceManager.cleanLockScreenPassword();
    }

    public static void clearDeviceInformation(Context context) {
        DeviceManager.clearDeviceInformation(context);
    }

    public static void updateDeviceInfo(Context context){
        MDMConnectionService.uploadDevice(context);
    }

    /**
     * Builds a JSON array string. It lists every virtual-space app first, marked with a "(vp)"
     * package prefix and a label prefix so they stand apart from real installs, then every
     * non-system app on the device. With isUpLoadAppList true each device app gets size, version,
     * package, label and device ID; with false it gets only appcode and version. Virtual-space
     * entries carry the full field set in both cases. A JSONException drops only the entry being
     * built.
     */
    public static String getInstalledAppList(Context context, boolean isUpLoadAppList) {
        String uidmobiledevid = EMMInternalUtil.getDeviceID(context);
        JSONArray jsonArray = new JSONArray();
        List<PackageInfo> packageInfoList = context.getPackageManager().getInstalledPackages(0);
        // Virtual-space apps come from a separate list and are not put through the system-app
        // filter applied to the device list below.
        List<InstalledAppInfo> vpInstalledAppInfoList = VirtualCore.get().getInstalledApps(0);
        //表示这是vp安装的应用
        for (int n = 0; n < vpInstalledAppInfoList.size(); n++) {
            PackageInfo pi = vpInstalledAppInfoList.get(n).getPackageInfo(0);
            JSONObject jsonObject = new JSONObject();
            try {
                String apkPath = pi.applicationInfo.sourceDir;
                File file = new File(apkPath);
                // File.length returns 0 when the path does not exist, so a missing APK yields an
                // isize of "0" instead of an exception.
                long length = 0;
                if (file != null)
                    length = file.length();
                jsonObject.put("isize", String.valueOf(length));
                jsonObject.put("strversion", pi.versionName);
                jsonObject.put("packagename", "(vp)" + pi.packageName);
                jsonObject.put("appname", "(虚拟空间)" + pi.applicationInfo.loadLabel(context.getPackageManager()).toString());

                jsonObject.put("uidmobiledevid", uidmobiledevid);
                jsonArray.put(jsonObject);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        for (int i = 0; i < packageInfoList.size(); i++) {
            PackageInfo pi = packageInfoList.get(i);

            if (pi.packageName.contains("qq")) {
                Log.w("AppListDebug", "packageName:" + pi.packageName);
            }
            //过滤掉系统app
            if ((ApplicationInfo.FLAG_SYSTEM & pi.applicationInfo.flags) != 0) {
                continue;
            }
            JSONObject jsonObject = new JSONObject();
            try {
                String apkPath = pi.applicationInfo.sourceDir;
                File file = new File(apkPath);
                long length = 0;
                if (file != null)
                    length = file.length();
                // The flag picks the schema: the upload form matches the virtual-space entries
                // above, and the short form uses the keys appcode and version.
                if (isUpLoadAppList) {
                    jsonObject.put("isize", String.valueOf(length));
                    jsonObject.put("strversion", pi.versionName);
                    jsonObject.put("packagename", pi.packageName);
                    jsonObject.put("appname", pi.applicationInfo.loadLabel(context
                            .getPackageManager()).toString());

                    jsonObject.put("uidmobiledevid", uidmobiledevid);

                } else {
                    jsonObject.put("appcode", pi.packageName);
                    jsonObject.put("version", pi.versionName);
                }
                jsonArray.put(jsonObject);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return jsonArray.toString();
    }


    /**
     * When neither the login city nor the device information has changed, no request is made and
     * the caller gets onSuccess at once. Otherwise a device not yet uploaded is registered with
     * startUploadDevice, and a known one is refreshed with startUpdateDevice. The first-upload
     * flag is cleared only after an upload succeeds.
     */
    public static void startUploadOrUpdateDevice(final Context context, final EMMBaseCallback emmBaseCallback) {
        DebugLogger.log(Log.DEBUG, "MDMUtils", "startUploadOrUpdateDevice");
        boolean isLoginCityChanged = GPSUtil.getLoginCityChanged(context);
        boolean isChangeDeviceInfo = DeviceManager.isChangeDeviceInformation(context);
        if (!isLoginCityChanged && !isChangeDeviceInfo) {
            DebugLogger.log(Log.DEBUG, "MDMUtils", "startUploadOrUpdateDevice，no need update device");
            emmBaseCallback.onSuccess();
            return;
        }
        boolean firstUpload = DeviceManager.isFirstUploadDeviceInformation(context);
        if (firstUpload) {
            startUploadDevice(context, emmBaseCallback);
        } else {
            startUpdateDevice(context, emmBaseCallback);
        }
    }

    /**
     * 上传设备
     */
    public static void startUploadDevice(final Context context, final EMMBaseCallback emmBaseCallback) {
        //上传设备
        DebugLogger.log(Log.DEBUG, "MDMUtils", "startUploadDevice");
        Map<String, String> params = DeviceManager.getDeviceInfoMap(context);
        DeviceRequestUtil.requestUploadDevice(context, params, new ResponseCallback() {
            @Override
            public void onSuccess(String content) {
                DebugLogger.log(EMMLogLevel.ERROR, "MDMUtils", "requestUploadDevice content:" + content);
                String msg = "上传设备信息失败";
                int state = 0;
                JSONObject jo;
                try {
                    // An unparseable reply, or a status that is not an integer, ends here with
                    // onError; onFailure is used only for a parsed non-success status.
                    jo = new JSONObject(content);
                    if (jo.has("status")) state = jo.getInt("status");
                    // msg starts as a non-empty default, so unless the server sends an empty msg,
                    // handleDeviceState below broadcasts the text rather than a boolean.
                    if (jo.has("msg")) msg = jo.getString("msg");
                } catch (Exception e) {
                    DebugLogger.log(EMMLogLevel.ERROR, "requestUploadDevice", e);
                    emmBaseCallback.onError("上传设备信息失败");
                    return;
                }
                // On success the first-upload flag is cleared so the next
                // startUploadOrUpdateDevice takes the update path, and the state is saved as
                // Normal (0) before the caller is told.
                if (state == ResponseStatus.SUCCESS) {//  success

                    DeviceManager.setFirstUploadDeviceInformation(context, false);
                    //  设备正常接入
                    DeviceManager.saveDeviceState(context, DeviceState.Normal.getValue());

                    DeviceManager.saveDeviceInformation(context);
                    // the user's name and phone as the server knows them (the watermark's fields)
                    EMMInternalUtil.setRealName(context, jo.optString("struserdes"));
                    EMMInternalUtil.setUserMobile(context, jo.optString("strmobile"));
                    emmBaseCallback.onSuccess();
                } else {
                    // Failure codes are broadcast and reported to the caller with the server's code.
                    handleDeviceState(context, state, msg);
                    emmBaseCallback.onFailure(state, msg);
                }
            }

            @Override
            public void onError(int errorNo) {
                // A transport error reports onError with the fixed text and leaves the stored
                // state and flags unchanged.
                DebugLogger.log(EMMLogLevel.ERROR, "requestUpdateDeviceInfo", "上传设备信息失败 errorNo:" + errorNo);
                emmBaseCallback.onError("上传设备信息失败");
            }

            @Override
            public void onStart() {
                emmBaseCallback.onStart();
            }
        });
    }


    /**
     * 更新设备信息
     *
     * @param context
     */
    public static void startUpdateDevice(final Context context, final EMMBaseCallback callback) {
        DebugLogger.log(Log.DEBUG, "MDMUtils", "startUpdateDevice");
        // Unlike the upload path, an unparseable reply, status 6625 and a transport error all fall
        // back to a full upload with the same callback. The caller may therefore see onStart
        // twice.
        Map<String, String> params = DeviceManager.getUpdateDeviceInfoMap(context);
        DeviceRequestUtil.requestUpdateDeviceInfo(context, params, new ResponseCallback() {
            @Override
            public void onSuccess(String content) {
                DebugLogger.log(EMMLogLevel.ERROR, "MDMUtils", "requestUpdateDeviceInfo onSuccess:" + content);
                int state = 0;
                try {
                    JSONObject jso = new JSONObject(content);
                    if (jso.has("status")) state = jso.getInt("status");
                    if (jso.has("msg")) jso.getString("msg");
                } catch (Exception e) {
                    DebugLogger.log(EMMLogLevel.ERROR, "MDMUtils", content, e);
                    //返回内容无法解析时，重新上传一次设备
                    DeviceManager.setFirstUploadDeviceInformation(context, true);
                    startUploadDevice(context, callback);
                    return;
                }
                if (state == ResponseStatus.SUCCESS) { //更新设备信息成功
                    callback.onSuccess();
                } else if (state == 6625) {
                    //需要重新上传设备
                    DebugLogger.log(EMMLogLevel.ERROR, "MDMUtils", content + ",start reupload device");
                    // The flag is set before the upload, so if that upload fails the next
                    // startUploadOrUpdateDevice call still tries a full upload.
                    DeviceManager.setFirstUploadDeviceInformation(context, true);
                    startUploadDevice(context, callback);
                } else {
                    // msg is null here, so handleDeviceState sends the boolean form of the
                    // broadcast, and only for codes it recognises.
                    handleDeviceState(context, state, null);
                    callback.onFailure(state, "上传设备信息失败");
                }
            }

            @Override
            public void onError(int errorNo) {
                DebugLogger.log(EMMLogLevel.ERROR, "requestUpdateDeviceInfo", "errorNo:" + errorNo);
                // A transport error triggers one full upload without setting the first-upload
                // flag. That upload's own errors go to the caller, so this does not loop.
                startUploadDevice(context, callback);  //更新设备失败，重新上传设备信息
            }

            @Override
            public void onStart() {
                callback.onStart();
            }
        });
    }

    /**
     * 根据服务器返回的状态码保存设备状态并发送广播
     *
     * @param context
     * @param state
     * @param msg
     */
    private static void handleDeviceState(Context context, int state, String msg) {
        // type stays null for any code not listed, such as 9999. In that case no state is saved,
        // and a broadcast goes out only when msg is non-empty, with a null type.
        String type = null;
        switch (state) {
            case 6601:
                //重新登录
                type = MDMBroadcastConsts.EMM_MDM_BROADCAST_RELOGIN;
                DeviceManager.saveDeviceState(context, DeviceState.Unknown.getValue());
                break;
            case 6623:
                //未审核
                type = MDMBroadcastConsts.EMM_MDM_BROADCAST_PENDING;
                DeviceManager.saveDeviceState(context, DeviceState.Pending.getValue());
                break;
            case 6630:
                //拒绝
                type = MDMBroadcastConsts.EMM_MDM_BROADCAST_REFUSED;
                DeviceManager.saveDeviceState(context, DeviceState.Refused.getValue());
                break;
            // 6626, 6627 and 6628 share the PENDING broadcast with 6623 but save Unknown rather
            // than Pending, so getDeviceState reports Unknown after them.
            case 6627:
                type = MDMBroadcastConsts.EMM_MDM_BROADCAST_PENDING;
                DeviceManager.saveDeviceState(context, DeviceState.Unknown.getValue());
                break;
            case 6626:
                type = MDMBroadcastConsts.EMM_MDM_BROADCAST_PENDING;
                DeviceManager.saveDeviceState(context, DeviceState.Unknown.getValue());
                break;
            case 6628:
                type = MDMBroadcastConsts.EMM_MDM_BROADCAST_PENDING;
                DeviceManager.saveDeviceState(context, DeviceState.Unknown.getValue());
                break;
            case 6629:
                type = MDMBroadcastConsts.EMM_MDM_BROADCAST_PRE_ENTRY_DEVICE;
                DeviceManager.saveDeviceState(context, DeviceState.PreEntry.getValue());
                break;
            default:
                break;
        }

        // With no message the receiver gets the type and true; with a message it gets the type and
        // the text under the same RESULT_PARAM key. The payload's Java type therefore differs
        // between the two cases.
        if (TextUtils.isEmpty(msg)) {
            if (type != null) {
                sendBroadcast(context, type, true);
            }
        } else {
            sendBroadcast(context, type, msg);
        }
    }

    /**
     * 发送本地广播，响应对设备的指令
     *
     * @param context
     * @param type
     * @param success
     */
    private static void sendBroadcast(Context context, String type, boolean success) {
        // LocalBroadcastManager delivers only within this app's process, so receivers must
        // register through it for the EMM_MDM_COMMANDS action.
        Intent intent = new Intent(MDMBroadcastConsts.EMM_MDM_COMMANDS);
        intent.putExtra(MDMBroadcastConsts.EMM_MDM_BROADCAST_RESULT_PARAM_TYPE, type);
        intent.putExtra(MDMBroadcastConsts.EMM_MDM_BROADCAST_RESULT_PARAM_KEY, success);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    /**
     * 发送本地广播，响应对设备的指令
     *
     * @param context
     * @param type
     * @param param
     */
    private static void sendBroadcast(Context context, String type, String param) {
        Intent intent = new Intent(MDMBroadcastConsts.EMM_MDM_COMMANDS);
        intent.putExtra(MDMBroadcastConsts.EMM_MDM_BROADCAST_RESULT_PARAM_TYPE, type);
        intent.putExtra(MDMBroadcastConsts.EMM_MDM_BROADCAST_RESULT_PARAM_KEY, param);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }
}
