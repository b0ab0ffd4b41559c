/*
 * Sits between the socket manager and a client IMDMStateCallback, chaining the MDM steps and
 * forwarding results. A successful connection is reported to MDMConnectionManager and then
 * triggers user authentication, with this object passed as the callback so the result comes back
 * here. After a failed connection, and after any authentication result, device info is uploaded
 * only if the device information or the login city has changed, again reporting back to this
 * object. Connection and authentication results always reach the client, while upload results
 * reach it only on success.
 */
package com.lanretia.mdm.callback.impl;

import android.content.Context;
import android.util.Log;

import com.lanretia.log.DebugLogger;
import com.lanretia.mdm.callback.IMDMStateCallback;
import com.lanretia.mdm.device.DeviceManager;
import com.lanretia.mdm.device.GPSUtil;
import com.lanretia.mdm.net.IMDMSocketManager;
import com.lanretia.mdm.net.client.MDMConnectionManager;
import com.lanretia.mdm.net.impl.MDMSocketManager;

public class MDMStateAdaptCallback implements IMDMStateCallback {
	private Context mContext;
	/**
	 * May be null; every forward checks for null first, so a missing client only drops
	 * notifications.
	 */
	private IMDMStateCallback mClientMDMStateCallback;
	
	public MDMStateAdaptCallback(Context context,IMDMStateCallback mdmStateCallback) {
		this.mContext = context;
		this.mClientMDMStateCallback = mdmStateCallback;
	}
	
	@Override
	public void onConnectionCompleted(boolean isSuccess, boolean isTimeout,
			int errorCode) {
		if (isSuccess) {
			Log.i("abc", "onConnectionCompleted");
			MDMConnectionManager.mdmIsConnected();
			// Passing this routes the authentication result to onAuthenticateUserCompleted, which
			// then runs the upload check.
			IMDMSocketManager mdmSocketManager = MDMSocketManager.sharedMDMSocketService();
			mdmSocketManager.authenticateUser(mContext, this);
		} else {
			IMDMSocketManager mdmSocketManager = MDMSocketManager.sharedMDMSocketService();
			//===========计算登录位置==========
			boolean isLoginCityChange = GPSUtil.getLoginCityChanged(mContext);
			// The upload result returns to onUploadDeviceInfoCompleted below.
			if(DeviceManager.isChangeDeviceInformation(mContext)||isLoginCityChange){
				DebugLogger.log(Log.INFO, "MDMStateAdaptCallback", "设备信息已经变更，执行上传设备信息");
				mdmSocketManager.uploadDeviceInfo(mContext, this);
			}
			else{
				DebugLogger.log(Log.INFO, "MDMStateAdaptCallback", "设备信息未变更");
			}
		}
		
		// The client is told only after any follow-up request has been issued, in both branches.
		if (mClientMDMStateCallback != null) {
			mClientMDMStateCallback.onConnectionCompleted(isSuccess, isTimeout, errorCode);
		}
	}

	@Override
	public void onUploadDeviceInfoCompleted(boolean isSuccess,
			boolean isTimeout, int errorCode) {
		// Failed or timed-out uploads are not forwarded, so the client never sees an upload
		// failure.
		if (isSuccess) {
			Log.i("abc", "onUploadDeviceInfoCompleted");
			if (mClientMDMStateCallback != null) {
				mClientMDMStateCallback.onUploadDeviceInfoCompleted(isSuccess, isTimeout, errorCode);
			}
		}
	}

	@Override
	public void onAuthenticateUserCompleted(boolean isSuccess,
			boolean isTimeout, int errorCode) {
		if (isSuccess) {
			Log.i("abc", "onAuthenticateUserCompleted");
		}
		// Forwarded whether or not authentication succeeded, and before the upload check runs.
		if (mClientMDMStateCallback != null) {
			mClientMDMStateCallback.onAuthenticateUserCompleted(isSuccess, isTimeout, errorCode);
		}

		//===========计算登录位置==========
		IMDMSocketManager mdmSocketManager = MDMSocketManager.sharedMDMSocketService();
		boolean isLoginCityChange = GPSUtil.getLoginCityChanged(mContext);
		// Runs after both successful and failed authentication.
		if(DeviceManager.isChangeDeviceInformation(mContext)||isLoginCityChange){
			DebugLogger.log(Log.INFO, "MDMStateAdaptCallback", "设备信息已经变更，执行上传设备信息,登录城市是否改变: getLoginCityChanged:"+isLoginCityChange);
			mdmSocketManager.uploadDeviceInfo(mContext, this);
		}
		else{
			DebugLogger.log(Log.INFO, "MDMStateAdaptCallback", "设备信息未变更");
		}
	}
}
