/*
 * Uploads this device's information to the server, retries while no usable reply arrives, and then
 * turns the reply into a stored device state. execute does the network work and sleeps between
 * retries. It records the server's status code in deviceStateString and, when a Handler was given,
 * posts a message carrying this task. mainThreadCallback must run after execute, because
 * handleDeviceState reads that field, saves the matching DeviceState and may broadcast it. close
 * drops every reference, so neither step should run after it.
 */
package com.lanretia.mdm.task.impl;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.lanretia.log.DebugLogger;
import com.lanretia.log.EMMLogLevel;
import com.lanretia.mdm.DeviceState;
import com.lanretia.mdm.callback.IMDMStateCallback;
import com.lanretia.mdm.device.DeviceManager;
import com.lanretia.mdm.net.client.SmartICEClient;
import com.lanretia.mdm.task.ITask;
import com.lanretia.sandbox.EMMInternalUtil;
import com.lanretia.sandbox.util.StringUtil;
import com.seldarex.JBlowSnow.SIMsgBasic;

import java.io.Serializable;

import org.json.JSONObject;

/**====================================================================
 *
 * 功能描述:  负责上传设备信息的任务
 *
 *====================================================================*/
public class UploadDeviceInfoTask implements ITask, Serializable {

	private static final long serialVersionUID = -6405587398579787177L;
	/**
	 * Latest reply from the server. Its str1 is parsed as a JSON object once it is non-blank.
	 */
	private SIMsgBasic response;

	private Context context = null;
	private IMDMStateCallback mdmStateCallback = null;
	private String deviceStateString = null;
	private Handler mainThreadHandler = null;

	/**
	 * Without a Handler no message is posted after a successful upload, so the success path never
	 * reaches handleDeviceState unless mainThreadCallback is called some other way.
	 */
	public UploadDeviceInfoTask(Context context, IMDMStateCallback mdmConnectionCallback) {
		this.context = context;
		this.mdmStateCallback = mdmConnectionCallback;
	}

	public UploadDeviceInfoTask(Context context, IMDMStateCallback mdmConnectionCallback, Handler mainThreadHandler) {
		this.context = context;
		this.mdmStateCallback = mdmConnectionCallback;
		this.mainThreadHandler = mainThreadHandler;
	}

	/**
	 * 上传设备信息
	 * @return 后台返回的信息，失败时为null
	 */
	private SIMsgBasic uploadDeviceInfo() {
		// The request carries the device information JSON in str1 and the calling app's package
		// name in str2 under the fixed name below. A null return means the send failed.
		SIMsgBasic basicInfo = new SIMsgBasic();
		basicInfo.str_name = "Upload.DeviceInfo";
		basicInfo.str1 = DeviceManager.getDeviceInformationJSONString(context);
		basicInfo.str2 = context.getPackageName();
		SIMsgBasic response = SmartICEClient.sendBasicInfo(basicInfo);

		return response;
	}

	@Override
	public void execute() {

		response = uploadDeviceInfo();

		if(response == null)
			DebugLogger.log(EMMLogLevel.ERROR, UploadDeviceInfoTask.class.getName(),
					"上传设备失败");

		// There is one first attempt plus at most five retries, two seconds apart. If every reply
		// is null or has a blank str1, uploadDeviceInfo runs six times over about ten seconds of
		// sleep. An interrupted sleep still uses up a retry but skips that upload.
		int i = 0;
		while(response == null || StringUtil.isBlank(response.str1)) {
			if(i >= 5)
				break;
			try {
				Thread.sleep(2000);
				response = uploadDeviceInfo();
				DebugLogger.log(EMMLogLevel.ERROR, UploadDeviceInfoTask.class.getName(),
						"reUploadDeviceInfo times:" + (i + 1));
				i++;
			} catch (InterruptedException ie) {
				DebugLogger.log(EMMLogLevel.ERROR, UploadDeviceInfoTask.class.getName(),
						"reUploadDeviceInfo", ie);
				i++;
			}
		}

		// Set before the outcome is checked, so a failed upload leaves the state at "0".
		deviceStateString = "0";
		if(response == null || StringUtil.isBlank(response.str1)) {
			// Failure is reported straight from this worker path, while success is reported later
			// from handleDeviceState.
			if(mdmStateCallback != null)
				mdmStateCallback.onUploadDeviceInfoCompleted(false, true, 0);
			DebugLogger.log(EMMLogLevel.ERROR, UploadDeviceInfoTask.class.getName(),
					"MDM上传设备信息超时。");
			DebugLogger.log(EMMLogLevel.ERROR, "设备信息：", "后台返回str1：" + (response != null ? response.str1 : null));
		} else {
			DebugLogger.log(EMMLogLevel.ERROR, UploadDeviceInfoTask.class.getName(),
					"上传设备成功");
			try {
				JSONObject jsonObject = new JSONObject(response.str1);

				// Without idevstatus the default "0" stands, and the main-thread message saves Normal.
				if(jsonObject.has("idevstatus")) {
					deviceStateString =  jsonObject.get("idevstatus").toString();

					DebugLogger.log(EMMLogLevel.ERROR, UploadDeviceInfoTask.class.getSimpleName(), "后台返回设备状态:" + deviceStateString);
				}

				// The message goes out before the user fields are read, so a reply missing
				// struserdes or strmobile still gets its device state handled. The JSONException
				// from get is only logged.
				if(mainThreadHandler != null) {
					Message msg = new Message();
					Bundle taskCallbackBundle = new Bundle();
					// putSerializable needs a Serializable, which lets the task itself travel in
					// the bundle under this key.
					taskCallbackBundle.putSerializable("TaskCallbackHandlerMessage", this);
					msg.setData(taskCallbackBundle);

					mainThreadHandler.sendMessage(msg);
				}
				String realName = jsonObject.get("struserdes").toString();//用户姓名 中文
				String mobile = jsonObject.get("strmobile").toString();// 用户手机

				/**
				 * 保存必要信息
				 */
				EMMInternalUtil.setRealName(context, realName);
				EMMInternalUtil.setUserMobile(context, mobile);

			}catch (Exception e) {
				DebugLogger.log(EMMLogLevel.ERROR, UploadDeviceInfoTask.class.getName(), e);
			}
		}

	}

	@Override
	public void mainThreadCallback() {

		handleDeviceState();

	}

	/**
	 * 处理设备状态
	 */
	private void handleDeviceState() {
		String type = null;
		// Status codes map to states as shown. Any other value, including the default "0" or null,
		// saves Normal and sends no broadcast.
		if("2".equals(deviceStateString)){
			type = "PENDING";
			DeviceManager.saveDeviceState(context, DeviceState.Pending.getValue());
			//pending
			DebugLogger.log(EMMLogLevel.INFO, UploadDeviceInfoTask.class.getName(),
					"pendingStateHandler");
		} else if("3".equals(deviceStateString)){
			type = "REFUSED";
			DeviceManager.saveDeviceState(context, DeviceState.Refused.getValue());
			//refused
			DebugLogger.log(EMMLogLevel.INFO, UploadDeviceInfoTask.class.getName(),
					"refuseStateHandler");
		} else if("-1".equals(deviceStateString)){
			type = "LOGOUT";
			DeviceManager.saveDeviceState(context, DeviceState.Logout.getValue());
			//logout
			DebugLogger.log(EMMLogLevel.INFO, UploadDeviceInfoTask.class.getName(),
					"logoutStateHandler");
		} else if("-2".equals(deviceStateString)){
			type = "BLACKLIST";
			DeviceManager.saveDeviceState(context, DeviceState.Blacklist.getValue());
			//blacklist
			DebugLogger.log(EMMLogLevel.INFO, UploadDeviceInfoTask.class.getName(),
					"blacklistStateHandler");
		} else if("1001".equals(deviceStateString)){
			type = "PENDING_FOR_ROOT";
			DeviceManager.saveDeviceState(context, DeviceState.PendingForRoot.getValue());
			//pending root
			DebugLogger.log(EMMLogLevel.INFO, UploadDeviceInfoTask.class.getName(),
					"pendingRootStateHandler");
		} else {
			DeviceManager.saveDeviceState(context, DeviceState.Normal.getValue());
		}

		if(type != null)
			sendBroadcast(context, type, true);

		// Reached after every state, Normal included, so the callback sees success once for each
		// handled reply.
		if(mdmStateCallback != null)
			mdmStateCallback.onUploadDeviceInfoCompleted(true, false, 0);
	}

	/**
	 * 通过广播的形式发送消息到EMM设备
	 *
	 * @param context  上下文信息
	 * @param type   	广播类型说明
	 *               	BLACKLIST         黑名单设备
	 *               	LOGOUT            用户已注销
	 *               	REFUSED           已拒绝
	 *               	PENDING           待审核(未通过)
	 *				 	PENDING_FOR_ROOT  ROOT设备待审核
	 *
	 * @param content  广播附带的参数
	 */
	private void sendBroadcast(Context context, String type, boolean content){
		// The result type and the flag travel as extras on a system-wide broadcast with this fixed
		// action.
		Intent intent = new Intent("com.seldarex.emm.mdm.MDM_COMMANDS");
		intent.putExtra("RESULT_TYPE", type);
		intent.putExtra("RESULT_PARAM",content);
		context.sendBroadcast(intent);
	}

	@Override
	public void close() {

		// After close the task holds no context or handler, so a later execute would fail on the
		// null context.
		context = null;
		mdmStateCallback = null;
		deviceStateString = null;
		mainThreadHandler = null;
		response = null;

	}
}
