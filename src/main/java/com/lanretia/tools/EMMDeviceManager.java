/*
 * Sends the signed-in user's device requests to the EMM server: listing devices, reading one
 * device, logging a device out, logging out another device of the same login, and uploading
 * location or device data. Every public method builds its URL from URLBuilder.buildURL plus a path
 * constant from EMMRequestApi. It fills a form map with the token and user name read through
 * EMMInternalUtil and posts it with EMMHttpsUtil.post. The reply reaches an anonymous
 * ResponseCallbackImpl whose onSuccess parses the JSON body, then calls the caller's EMMCallback:
 * onSuccess on the server's success status, otherwise onFailure with the status and a message.
 */
package com.lanretia.tools;

import android.content.Context;

import com.lanretia.config.constant.Constants;
import com.lanretia.config.constant.ResponseStatus;
import com.lanretia.config.util.URLBuilder;
import com.lanretia.https.EMMHttpsUtil;
import com.lanretia.log.DebugLogger;
import com.lanretia.log.EMMLogLevel;
import com.lanretia.sandbox.EMMInternalUtil;
import com.lanretia.tools.callback.EMMCallback;
import com.lanretia.tools.entity.DeviceDetail;
import com.lanretia.tools.impl.ResponseCallbackImpl;
import com.lanretia.tools.response.DeviceListResponse;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Holds only static methods and keeps no fields, so the token, user name and device id are read
 * from EMMInternalUtil each time a request is built.
 */
public class EMMDeviceManager {


	/**
	 * 获取用户设备列表
	 */
	public static void requestDeviceList(final Context context, final EMMCallback callback) {
		String url = URLBuilder.buildURL(context) + EMMRequestApi.EMM_API_GETUSERDEVICELIST;
		Map<String, String> params = new HashMap<String, String>();
		String name = EMMInternalUtil.getUsername(context);
		String tokenid = EMMInternalUtil.getToken(context);
		params.put("tokenid", tokenid);
		// The user name goes out under both loginname and strusername; the detail and logout
		// requests send the same pair.
		params.put("loginname", name);
		params.put("strusername", name);

		// Only onSuccess is overridden here; other outcomes are left to ResponseCallbackImpl,
		// which is built with the same caller callback.
		EMMHttpsUtil.post(context, url, params, new ResponseCallbackImpl(callback) {

			@Override
			public void onSuccess(String content) {
				DeviceListResponse deviceList = new DeviceListResponse();
				// These defaults, status 0 and an empty msg, stay in place when the body lacks
				// "status" or "msg", or when JSON parsing throws before reaching them.
				int statusCode = 0;
				String msg = "";

				try {
					// A body that is not JSON throws here, leaving statusCode 0 and msg empty, so
					// the failure branch runs with ResponseStatus.getMsg(0) unless 0 is the
					// success code.
					JSONObject json = new JSONObject(content);
					if (json.has("status")) {
						statusCode = json.getInt("status");
					}

					if (json.has("msg")) {
						msg = json.getString("msg");
					}

					Gson gson = new Gson();
					// Gson maps the whole body, not a sub-object, into DeviceListResponse; if it
					// throws, the exception is logged and the empty instance created above is what
					// the callback receives.
					deviceList = gson.fromJson(content, DeviceListResponse.class);

				} catch (Exception e) {
					DebugLogger.log("EMMRequest", e);
				}

				// Only the status decides the branch, so a Gson failure after a success status was
				// read still takes the success path with the default result.
				if (statusCode == ResponseStatus.SUCCESS) {
					if (callback != null) {
						callback.onSuccess(deviceList);
						DebugLogger.log(EMMLogLevel.INFO, "EMMDeviceManager onSuccess", "requestDeviceList content:" + content);

					}
				} else {
					// A server message wins; only when it is absent or empty is text looked up by
					// code, so a body {"status":X} with no msg reports ResponseStatus.getMsg(X).
					if (msg.equals("")) {
						msg = ResponseStatus.getMsg(statusCode);
					}
					DebugLogger.log(EMMLogLevel.INFO, "EMMDeviceManager onFailure", "requestDeviceList content:" + content);

					if (callback != null) {
						callback.onFailure(statusCode, msg);
					}
				}

			}
		});
	}

	public static void requestDeviceDetail(final Context context, String deviceId, final EMMCallback callback) {
		String url = URLBuilder.buildURL(context) + EMMRequestApi.EMM_API_GETUSERDEVICEINFO;
		Map<String, String> params = new HashMap<String, String>();
		String name = EMMInternalUtil.getUsername(context);
		String tokenid = EMMInternalUtil.getToken(context);
		params.put("tokenid", tokenid);
		params.put("loginname", name);
		params.put("strusername", name);
		// uidmobiledevid is this handset's own id while specifydeviceid names the device asked
		// about, so the two may differ.
		params.put("uidmobiledevid", EMMInternalUtil.getDeviceID(context.getApplicationContext()));
		params.put("specifydeviceid", deviceId);

		EMMHttpsUtil.post(context, url, params, new ResponseCallbackImpl(callback) {

			@Override
			public void onSuccess(String content) {
				DeviceDetail deviceDetail = new DeviceDetail();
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

					// With no "device" object the empty string reaches Gson, which returns null
					// for empty input, so a success status without "device" hands the callback
					// null rather than the blank DeviceDetail.
					String device = "";
					if (json.has("device")) {
						// getJSONObject throws if "device" exists but is not an object; the catch
						// then leaves deviceDetail as the blank instance.
						device = json.getJSONObject("device").toString();
					}

					Gson gson = new Gson();
					deviceDetail = gson.fromJson(device, DeviceDetail.class);

				} catch (Exception e) {
					DebugLogger.log("EMMRequest", e);
				}

				if (statusCode == ResponseStatus.SUCCESS) {
					if (callback != null) {
						callback.onSuccess(deviceDetail);
					}
					// Unlike requestDeviceList, this success log is written even when callback is
					// null.
					DebugLogger.log(EMMLogLevel.INFO, "EMMDeviceManager onSuccess", "requestDeviceDetail content:" + content);
					
				} else {
					if (msg.equals("")) {
						msg = ResponseStatus.getMsg(statusCode);
					}
					

					DebugLogger.log(EMMLogLevel.INFO, "EMMDeviceManager onFailure", "requestDeviceDetail content:" + content);


					if (callback != null) {
						callback.onFailure(statusCode, msg);
					}
				}
			}
		});
	}

	/**
	 * 设备注销,设备id和设备类型必填
	 * 
	 * @param context
	 * @param deviceId
	 *            设备id
	 * @param deviceType
	 *            设备类型
	 * @param callback
	 */
	public static void requestDeviceLogout(final Context context, String deviceId, String deviceType,
			final EMMCallback callback) {
		String url = URLBuilder.buildURL(context) + EMMRequestApi.EMM_API_LOGOUT;
		Map<String, String> params = new HashMap<String, String>();
		String name = EMMInternalUtil.getUsername(context);
		String tokenid = EMMInternalUtil.getToken(context);
		params.put("tokenid", tokenid);
		params.put("loginname", name);
		params.put("strusername", name);
		// Here the caller supplies uidmobiledevid, so any of the user's devices can be named, not
		// only this handset.
		params.put("uidmobiledevid", deviceId);
		params.put("devicetype", deviceType);

		EMMHttpsUtil.post(context, url, params, new ResponseCallbackImpl(callback) {
			@Override
			public void onSuccess(String content) {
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
					if (callback != null) {
						// The code reads no payload from a logout reply, so success passes null to
						// the callback.
						callback.onSuccess(null);
					}
				} else {
					if (msg.equals("")) {
						msg = ResponseStatus.getMsg(statusCode);
					}
					DebugLogger.log(EMMLogLevel.ERROR, "EMMDeviceManager onFailure", "requestDeviceLogout content:" + content);


					if (callback != null) {
						callback.onFailure(statusCode, msg);
					}
				}
			}
		});
	}

	/**
	 * 踢出他人设备
	 *
	 * @param context
	 * @param otheruidmobiledevid
	 *            他人设备id
	 * @param devicetype
	 *            设备类型
	 * @param callback
	 */
	public static void requestOtherDeviceLogout(Context context, String otheruidmobiledevid, String devicetype,
			final EMMCallback callback) {
		String url = URLBuilder.buildURL(context) + EMMRequestApi.EMM_API_LOGOUT_OTHER;

		Map<String, String> params = new HashMap<String, String>();
		String loginname = EMMInternalUtil.getUsername(context);
		String tokenid = EMMInternalUtil.getToken(context);
		// This handset's id goes in uidmobiledevid and the target in otheruidmobiledevid;
		// otherstrusername always reuses the current login name, and strusername is not sent here.
		String uidmobiledevid = EMMInternalUtil.getDeviceID(context);

		params.put("tokenid", tokenid);
		params.put("loginname", loginname);
		params.put("uidmobiledevid", uidmobiledevid);
		params.put("devicetype", devicetype);
		params.put("otherstrusername", loginname);
		params.put("otheruidmobiledevid", otheruidmobiledevid);

		EMMHttpsUtil.post(context, url, params, new ResponseCallbackImpl(callback) {

			@Override
			public void onSuccess(String content) {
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
					DebugLogger.log(EMMLogLevel.ERROR, "EMMRequest", e);
				}

				if (statusCode == ResponseStatus.SUCCESS) {
					if (callback != null) {
						callback.onSuccess(null);
					}
				} else {
					if (msg.equals("")) {
						msg = ResponseStatus.getMsg(statusCode);
					}
					
					DebugLogger.log(EMMLogLevel.ERROR, "EMMDeviceManager onFailure", "requestOtherDeviceLogout content:" + content);


					if (callback != null) {
						callback.onFailure(statusCode, msg);
					}
				}
			}
		});

	}

	/**
	 * 上传设备当前位置
	 * 
	 * @param context
	 * @param latitude
	 *            纬度
	 * @param longitude
	 *            经度
	 * @param callback
	 */
	public static void requestUploadLocation(final Context context, String latitude, String longitude, final EMMCallback callback) {
		String url = URLBuilder.buildURL(context) + EMMRequestApi.EMM_API_GETLOCATION;

		Map<String, String> params = new HashMap<String, String>();
		String loginname = EMMInternalUtil.getUsername(context);
		String tokenid = EMMInternalUtil.getToken(context);
		String uidmobiledevid = EMMInternalUtil.getDeviceID(context);
		params.put("tokenid", tokenid);
		params.put("loginname", loginname);
		params.put("uidmobiledevid", uidmobiledevid);
		// devicetype is the fixed Constants.EMMPhoneType.PHONE_TYPE, not a caller value; latitude
		// and longitude go out as the given strings with no range or format check.
		params.put("devicetype", Constants.EMMPhoneType.PHONE_TYPE);

		params.put("latitude", latitude);
		params.put("longitude", longitude);

		EMMHttpsUtil.post(context, url, params, new ResponseCallbackImpl(callback) {

			@Override
			public void onSuccess(String content) {
				DeviceDetail deviceDetail = new DeviceDetail();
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

					String device = "";
					if (json.has("device")) {
						device = json.getJSONObject("device").toString();
					}

					Gson gson = new Gson();
					// As in requestDeviceDetail, a success reply without a "device" object gives
					// the callback whatever Gson returns for an empty string, which is null.
					deviceDetail = gson.fromJson(device, DeviceDetail.class);

				} catch (Exception e) {
					DebugLogger.log("EMMRequest", e);
				}

				if (statusCode == ResponseStatus.SUCCESS) {
					if (callback != null) {
						callback.onSuccess(deviceDetail);
					}
				} else {
					if (msg.equals("")) {
						msg = ResponseStatus.getMsg(statusCode);
					}

					DebugLogger.log(EMMLogLevel.ERROR, "EMMDeviceManager onFailure", "requestDeviceDetail content:" + content);


					if (callback != null) {
						callback.onFailure(statusCode, msg);
					}
				}
			}
		});

	}

	/**
	 * 上传设备信息
	 *
	 * @param deviceInfo
	 *            上传的设备信息值,可为空
	 */
	public static void requestUploadDevice(final Context context, Map<String, String> deviceInfo,
			final EMMCallback callback) {
		String url = URLBuilder.buildURL(context) + EMMRequestApi.EMM_API_UPLOAD_DEVICE;

		Map<String, String> params = new HashMap<String, String>();
		String loginname = EMMInternalUtil.getUsername(context);
		String tokenid = EMMInternalUtil.getToken(context);
		String uidmobiledevid = EMMInternalUtil.getDeviceID(context);
		params.put("tokenid", tokenid);
		params.put("loginname", loginname);
		params.put("uidmobiledevid", uidmobiledevid);
		params.put("devicetype", Constants.EMMPhoneType.PHONE_TYPE);
		// Caller entries are copied after the fixed fields, so a key such as "tokenid" or
		// "devicetype" in deviceInfo replaces the value set above; a null or empty map adds
		// nothing.
		if (deviceInfo != null && !deviceInfo.isEmpty()) {
			for (String key : deviceInfo.keySet()) {
				params.put(key, deviceInfo.get(key));
			}
		}

		EMMHttpsUtil.post(context, url, params, new ResponseCallbackImpl(callback) {

			@Override
			public void onSuccess(String content) {
				DeviceDetail deviceDetail = new DeviceDetail();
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

					String device = "";
					if (json.has("device")) {
						device = json.getJSONObject("device").toString();
					}

					Gson gson = new Gson();
					deviceDetail = gson.fromJson(device, DeviceDetail.class);

				} catch (Exception e) {
					DebugLogger.log("EMMRequest", e);
				}

				if (statusCode == ResponseStatus.SUCCESS) {
					if (callback != null) {
						callback.onSuccess(deviceDetail);
					}
				} else {
					if (msg.equals("")) {
						msg = ResponseStatus.getMsg(statusCode);
					}
					DebugLogger.log(EMMLogLevel.ERROR, "EMMDeviceManager onFailure", "requestDeviceDetail content:" + content);


					if (callback != null) {
						callback.onFailure(statusCode, msg);
					}
				}
			}
		});
	}

	/**
	 * 更新设备信息
	 *
	 * @param deviceInfo
	 *            上传的设备信息值,可为空
	 */

	public static void requestUpdateDeviceInfo(final Context context, Map<String, String> deviceInfo,
			final EMMCallback callback) {
		String url = URLBuilder.buildURL(context) + EMMRequestApi.EMM_API_UPDATE_DEVICE;

		Map<String, String> params = new HashMap<String, String>();
		String loginname = EMMInternalUtil.getUsername(context);
		String tokenid = EMMInternalUtil.getToken(context);
		String uidmobiledevid = EMMInternalUtil.getDeviceID(context);
		params.put("tokenid", tokenid);
		params.put("loginname", loginname);
		params.put("uidmobiledevid", uidmobiledevid);
		params.put("devicetype", Constants.EMMPhoneType.PHONE_TYPE);
		// Same merge as requestUploadDevice, with caller keys overwriting the fixed ones; the
		// endpoint is the only difference between the two methods.
		if (deviceInfo != null && !deviceInfo.isEmpty()) {
			for (String key : deviceInfo.keySet()) {
				params.put(key, deviceInfo.get(key));
			}
		}

		EMMHttpsUtil.post(context, url, params, new ResponseCallbackImpl(callback) {

			@Override
			public void onSuccess(String content) {
				DeviceDetail deviceDetail = new DeviceDetail();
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

					String device = "";
					if (json.has("device")) {
						device = json.getJSONObject("device").toString();
					}

					Gson gson = new Gson();
					deviceDetail = gson.fromJson(device, DeviceDetail.class);


				} catch (Exception e) {
					DebugLogger.log("EMMRequest", e);
				}
				if (statusCode == ResponseStatus.SUCCESS) {
					if (callback != null) {
						callback.onSuccess(deviceDetail);
					}
				} else {
					if (msg.equals("")) {
						msg = ResponseStatus.getMsg(statusCode);
					}

					DebugLogger.log(EMMLogLevel.ERROR, "EMMDeviceManager onFailure", "requestDeviceDetail content:" + content);

					if (callback != null) {
						callback.onFailure(statusCode, msg);
					}
				}
			}
		});
	}

}
