/*
 * Authenticates the current user against the device management server in two steps. execute reads
 * the stored username, token and device ID, sends them in one blocking
 * SmartICEClient.sendBasicInfo call, and keeps the reply in authenticateUserResponse. It then
 * posts this task to the main-thread handler. mainThreadCallback interprets the stored reply and
 * calls onAuthenticateUserCompleted, so it has to run after execute. close drops every reference.
 */
package com.lanretia.mdm.task.impl;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.lanretia.log.DebugLogger;
import com.lanretia.mdm.callback.IMDMStateCallback;
import com.lanretia.mdm.device.DeviceManager;
import com.lanretia.mdm.net.client.SmartICEClient;
import com.lanretia.mdm.task.ITask;
import com.lanretia.sandbox.EMMInternalUtil;
import com.seldarex.JBlowSnow.SIMsgBasic;

import java.io.Serializable;

/**
 * MDM用户验证任务
 */
public class AuthenticateUserTask implements ITask, Serializable {

	private static final long serialVersionUID = -747364876071053898L;
	private Context context = null;
	private IMDMStateCallback mdmStateCallback = null;
	/**
	 * Set only by execute. It stays null when any credential is empty or sendBasicInfo returns
	 * null, and mainThreadCallback reports that as a failure.
	 */
	private SIMsgBasic authenticateUserResponse = null;
	private Handler mainThreadHandler = null;
	private boolean isAuthSuccess = false;

	public AuthenticateUserTask(Context context, IMDMStateCallback mdmConnectionCallback) {
		this.context = context;
		this.mdmStateCallback = mdmConnectionCallback;
	}

	public AuthenticateUserTask(Context context, IMDMStateCallback mdmConnectionCallback, Handler mainThreadHandler) {
		this.context = context;
		this.mdmStateCallback = mdmConnectionCallback;
		this.mainThreadHandler = mainThreadHandler;
	}

	@Override
	public void execute() {
		String currentUsername = EMMInternalUtil.getUsername(context);
		String token = EMMInternalUtil.getToken(context);
		String devid = DeviceManager.getDeviceID(context);

		DebugLogger.log(Log.INFO,"AuthenticateUserTask","execute");
		// All three values must be non-empty. Otherwise no request is sent, and the log masks the
		// token instead of printing it.
		if (!TextUtils.isEmpty(currentUsername)&&!TextUtils.isEmpty(token)&&!TextUtils.isEmpty(devid)) {
				SIMsgBasic basicInfo = new SIMsgBasic();
				basicInfo.str_name = "Get.Identity";
				basicInfo.str1 = currentUsername;
				basicInfo.str2 = EMMInternalUtil.getToken(context);
				basicInfo.str5 = DeviceManager.getDeviceID(context);
				authenticateUserResponse = SmartICEClient.sendBasicInfo(basicInfo);

				DebugLogger.log(Log.INFO, "AuthenticateUserTask", "sendBasicInfo 1");
		}else {
			DebugLogger.log(Log.INFO,"mdm auth fail","currentUsername:"+currentUsername+" token:"+(TextUtils.isEmpty(token) ? "" : "***")+" devid:"+devid);
		}
		// The message is posted whether or not a request was sent, so the missing-credential path
		// also yields a message carrying this task.
		if (mainThreadHandler != null) {
			Message msg = new Message();
			Bundle taskCallbackBundle = new Bundle();
			taskCallbackBundle.putSerializable("TaskCallbackHandlerMessage", this);
			msg.setData(taskCallbackBundle);
			mainThreadHandler.sendMessage(msg);
		}
	}

	@Override
	public void mainThreadCallback() {
		handleAuthenticateUserResponse();
	}

	private void handleAuthenticateUserResponse() {
		boolean isSuccess = false;
		DebugLogger.log(Log.INFO, "AuthenticateUserTask", "sendBasicInfo 2");
		// A missing reply is reported as (false, true, 0); the second flag is true only in this
		// case.
		if (authenticateUserResponse == null) {
			if (mdmStateCallback != null) {
				mdmStateCallback.onAuthenticateUserCompleted(false, true, 0);
			}
		} else {
			// Only i1 == 1 counts as success. 2, 3 and any other value leave isSuccess false and
			// pass i1 as the code, e.g. i1 = 3 reports (false, false, 3).
			if (1L == authenticateUserResponse.i1) {
				DebugLogger.log(Log.INFO,"AuthenticateUserTask","mdm用户验证通过");
				isSuccess = true;
				isAuthSuccess = true;
			} else if (2L == authenticateUserResponse.i1) {
				isSuccess = false;
				isAuthSuccess = false;
			} else if (3L == authenticateUserResponse.i1) {
				isSuccess = false;
				isAuthSuccess = false;
			}
			if (mdmStateCallback != null) {
				mdmStateCallback.onAuthenticateUserCompleted(isSuccess, false, (int) authenticateUserResponse.i1);
			}
		}
	}

	@Override
	public void close() {
		context = null;
		this.mdmStateCallback = null;
		isAuthSuccess = false;
		authenticateUserResponse = null;
		mainThreadHandler = null;
	}
}
