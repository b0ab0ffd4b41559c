/*
 * Sends this device's information to the server and records the device state taken from the reply.
 * execute uses DeviceManager.isFirstUploadDeviceInformation to choose between a full upload and an
 * update request through DeviceRequestUtil. Each response callback parses the JSON status, and
 * handleDeviceState(int, String) then saves the matching DeviceState and sends a local command
 * broadcast. An update answered with 6625 marks the device for a full upload and calls execute
 * again. mainThreadCallback separately applies deviceStateString and reports completion to the
 * state callback.
 */
package com.lanretia.mdm.task.impl;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Log;

import com.lanretia.config.constant.ResponseStatus;
import com.lanretia.https.callback.ResponseCallback;
import com.lanretia.log.DebugLogger;
import com.lanretia.mdm.DeviceState;
import com.lanretia.mdm.callback.IMDMStateCallback;
import com.lanretia.mdm.device.DeviceManager;
import com.lanretia.mdm.device.DeviceRequestUtil;
import com.lanretia.mdm.task.ITask;
import com.seldarex.JBlowSnow.SIMsgBasic;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 设备信息上传任务，只提供设备信息的上传手段
 */
public class NewUploadDeviceInfoTask implements ITask, Serializable {

    private static final long serialVersionUID = -6405587398579787177L;
    private Context context = null;
    private IMDMStateCallback mdmStateCallback = null;
    private SIMsgBasic response;
    /**
     * Read only by handleDeviceState(), which passes it to DeviceManager.handleDeviceState.
     */
    private String deviceStateString = null;

    private Handler mainThreadHandler = null;

    public NewUploadDeviceInfoTask(Context context, IMDMStateCallback mdmConnectionCallback) {
        this.context = context;
        this.mdmStateCallback = mdmConnectionCallback;
    }

    public NewUploadDeviceInfoTask(Context context, IMDMStateCallback mdmConnectionCallback, Handler mainThreadHandler) {
        this.context = context;
        this.mdmStateCallback = mdmConnectionCallback;
        this.mainThreadHandler = mainThreadHandler;
    }

    @Override
    public void execute() {
        if (DeviceManager.isFirstUploadDeviceInformation(context)) {
            DeviceRequestUtil.requestUploadDevice(context, DeviceManager.getDeviceInfoMap(context), new ResponseCallback() {
                @Override
                public void onStart() {
                }

                @Override
                public void onSuccess(String s) {
                    DebugLogger.log(Log.INFO, "requestUploadDevice", "content:" + s);
                    // Status stays 0 when the body lacks "status" or is not valid JSON, since the
                    // parse error is only logged.
                    int status = 0;
                    String tip = "";
                    try {
                        JSONObject jsonObject = new JSONObject(s);
                        if (jsonObject.has("status")) {
                            status = jsonObject.getInt("status");
                        }
                        if (jsonObject.has("msg")) {
                            tip = jsonObject.getString("msg");
                        }
                    } catch (Exception ex) {
                        DebugLogger.log(Log.INFO, "requestUploadDevice", ex);
                    }
                    // Only 6601 forwards the server message. For every other status the tip is
                    // null, and any broadcast carries a boolean.
                    if (status == 6601) {

                        handleDeviceState(status, tip);
                    } else {
                        handleDeviceState(status, null);
                    }
                }

                @Override
                public void onError(int errorNo) {
                    // Transport errors are only logged: no state is saved, nothing is broadcast
                    // and the state callback is not called.
                    DebugLogger.log(Log.INFO, "requestUpdateDeviceInfo", "errorNo:" + errorNo);
                }
            });
        } else {
            DeviceRequestUtil.requestUpdateDeviceInfo(context, DeviceManager.getUpdateDeviceInfoMap(context), new ResponseCallback() {
                @Override
                public void onStart() {

                }

                @Override
                public void onSuccess(String s) {
                    DebugLogger.log(Log.INFO, "requestUpdateDeviceInfo", "content:" + s);
                    int status = 0;
                    try {
                        JSONObject jsonObject = new JSONObject(s);
                        if (jsonObject.has("status")) {
                            status = jsonObject.getInt("status");
                        }
                        if (jsonObject.has("msg")) {
                            jsonObject.getString("msg");
                        }
                    } catch (Exception ex) {
                        DebugLogger.log(Log.INFO, "requestUpdateDeviceInfo", s, ex);
                    }
                    // 6625 sets the first-upload flag and reruns execute, which then takes the
                    // upload branch when isFirstUploadDeviceInformation reads this flag. The
                    // upload path itself never calls execute again.
                    if (status == 6625) {
                        DebugLogger.log(Log.INFO, "requestUpdateDeviceInfo", s);
                        DeviceManager.setFirstUploadDeviceInformation(context, true);
                        execute();
                    } else {
                        handleDeviceState(status, null);
                    }


                }

                @Override
                public void onError(int errorNo) {
                    DebugLogger.log(Log.INFO, "requestUpdateDeviceInfo", "errorNo:" + errorNo);
                }
            });
        }

    }

    @Override
    public void mainThreadCallback() {
        // Does not depend on the HTTP outcome: a non-null callback always gets (true, false, 0).
        handleDeviceState();
    }

    private void handleDeviceState(int status, String tip) {
        String notifyType = null;
        // Statuses not listed leave notifyType null and save no state. Example: 6629 saves
        // PreEntry and sends PRE_ENTRY_DEVICE with RESULT_PARAM true, while 6601 with a tip sends
        // RELOGIN with the tip string.
        switch (status) {
            case ResponseStatus.SUCCESS:
                // Clearing the first-upload flag here is what switches later runs to
                // requestUpdateDeviceInfo.
                DeviceManager.setFirstUploadDeviceInformation(context, false);
                DeviceManager.saveDeviceState(context, DeviceState.Normal.getValue());
                DeviceManager.saveDeviceInformation(context);
                break;
            case 6601:
                notifyType = "RELOGIN";
                DeviceManager.saveDeviceState(context, DeviceState.Unknown.getValue());
                break;
            case 6623:
                notifyType = "PENDING";
                DeviceManager.saveDeviceState(context, DeviceState.Pending.getValue());
                break;
            case 6626:
                notifyType = "PENDING";
                DeviceManager.saveDeviceState(context, DeviceState.Unknown.getValue());
                break;
            case 6627:
                notifyType = "PENDING";
                DeviceManager.saveDeviceState(context, DeviceState.Unknown.getValue());
                break;
            case 6628:
                notifyType = "PENDING";
                DeviceManager.saveDeviceState(context, DeviceState.Unknown.getValue());
                break;
            case 6629:
                notifyType = "PRE_ENTRY_DEVICE";
                DeviceManager.saveDeviceState(context, DeviceState.PreEntry.getValue());
                break;
            case 6630:
                notifyType = "REFUSED";
                DeviceManager.saveDeviceState(context, DeviceState.Refused.getValue());
                break;

        }
        // A non-empty tip arrives only with status 6601, so notifyType is RELOGIN in the String
        // branch.
        if (TextUtils.isEmpty(tip)) {
            if (notifyType != null) {
                sendBroadcast(context, notifyType, true);
            }
        } else {
            sendBroadcast(context, notifyType, tip);
        }
    }

    private void handleDeviceState() {
        DeviceManager.handleDeviceState(context, deviceStateString);
        if (mdmStateCallback != null) {
            mdmStateCallback.onUploadDeviceInfoCompleted(true, false, 0);
        }

    }

    /**
     * Both overloads send the same action and differ only in whether RESULT_PARAM is a boolean or
     * a String, so receivers must read it with the matching type.
     */
    private void sendBroadcast(Context context, String type, boolean tip) {
        Intent intent = new Intent("com.seldarex.emm.mdm.MDM_COMMANDS");
        intent.putExtra("RESULT_TYPE", type);
        intent.putExtra("RESULT_PARAM", tip);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    private void sendBroadcast(Context context, String type, String tip) {
        Intent intent = new Intent("com.seldarex.emm.mdm.MDM_COMMANDS");
        intent.putExtra("RESULT_TYPE", type);
        intent.putExtra("RESULT_PARAM", tip);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    @Override
    public void close() {
        context = null;
        this.mdmStateCallback = null;
        deviceStateString = null;
        mainThreadHandler = null;
        response = null;
    }
}
