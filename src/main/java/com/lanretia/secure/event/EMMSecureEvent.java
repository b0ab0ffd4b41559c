/*
 * Runs device security checks that arrive as event entities and raises a local broadcast when a
 * check fails. One lazily created singleton offers three synchronized handlers: a server batch, a
 * single entity, and a recheck of locally saved events filtered by type. Each handler maps the
 * entity's event type to a BaseEvent subclass and calls check(). On false it sends an
 * "emm_dialog_notice" intent carrying the type, plus the list data for the white-list and
 * black-list types. The batch and single handlers also remove an event type from the stored state
 * map saved through EMMSecureEventDataUtil. The static getSecureAccessApp separately posts the
 * signed-in user's identifiers to fetch secure-access apps.
 */
package com.lanretia.secure.event;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Log;

import com.lanretia.config.constant.Constants;
import com.lanretia.config.constant.ResponseStatus;
import com.lanretia.config.util.URLBuilder;
import com.lanretia.https.EMMHttpsUtil;
import com.lanretia.https.callback.ResponseCallback;
import com.lanretia.https.util.RequestUtil;
import com.lanretia.log.DebugLogger;
import com.lanretia.sandbox.EMMInternalUtil;
import com.lanretia.secure.event.callback.AppBaseCallback;
import com.lanretia.secure.event.entity.MobileEventEntity;
import com.lanretia.secure.event.entity.MobileSecureEvent;
import com.lanretia.secure.event.event.AppBlackListEvent;
import com.lanretia.secure.event.event.AppWhiteListEvent;
import com.lanretia.secure.event.event.BaseEvent;
import com.lanretia.secure.event.event.HardwareChangeEvent;
import com.lanretia.secure.event.event.RootEvent;
import com.lanretia.secure.event.event.TrafficMonitorEvent;
import com.lanretia.secure.event.response.SecureAccessResponse;
import com.lanretia.secure.event.util.EMMSecureEventDataUtil;
import com.lanretia.secure.event.util.EMMSecureEventUrlUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EMMSecureEvent {

	private static final String TAG = "EMMSecureEvent";

	/**
	 * volatile lets the unsynchronized first check in getInstance see a fully built object, and
	 * the second check inside the lock stops two threads that both saw null from creating two
	 * instances.
	 */
	private static volatile EMMSecureEvent mInstance = null;

	private EMMSecureEvent() {
	}

	public static EMMSecureEvent getInstance() {
		if (mInstance == null) {
			synchronized (EMMSecureEvent.class) {
				if (mInstance == null) {
					mInstance = new EMMSecureEvent();
				}
			}
		}
		return mInstance;
	}

	/**
	 * 处理后台下发的安全事件
	 * 
	 * @param eventList
	 * @return void
	 */
	public synchronized void handleEvents(Context context,
			List<MobileEventEntity> eventList) {
		// A null or empty list does nothing, and the stored state map is not even loaded.
		if (eventList != null && !eventList.isEmpty()) {
			/**
			 * 获取本地保存的事件状态信息
			 */
			Map<String, MobileSecureEvent> eventStateMap = EMMSecureEventDataUtil
					.getEventStateMap(context);

			for (MobileEventEntity mobileEventEntity : eventList) {
				//增加对状态的判断，如果是0，关闭相应事件
				if("0".equals(mobileEventEntity.getIstatus())){
					// The state map is loaded once before the loop and changed in place, so each
					// save includes removals made for earlier entities; an event type with no
					// stored entry is skipped without a write.
					if(eventStateMap!=null&&eventStateMap.get(mobileEventEntity.getIeventtype())!=null){
						eventStateMap.remove(mobileEventEntity.getIeventtype());
						// 保存事件开关状态信息到本地
						EMMSecureEventDataUtil.saveEventStateMap(context, eventStateMap);
					}
				}else{
					// Any status other than "0", null and "1" included, goes on to the check,
					// whereas handleEvent checks only on "1".
					BaseEvent baseEvent = null;
					// A type matching none of the five cases leaves baseEvent null, so that entity
					// raises nothing.
					switch (EventType
							.getEventType(mobileEventEntity.getIeventtype())) {
					case ROOT:
						baseEvent = new RootEvent(context, mobileEventEntity);
						break;
					case WHITE_LIST:
						baseEvent = new AppWhiteListEvent(context,
								mobileEventEntity);
						break;
					case BLACK_LIST:
						baseEvent = new AppBlackListEvent(context,
								mobileEventEntity);
						break;
					case HARDWARE_CHANAGE:
						baseEvent = new HardwareChangeEvent(context,
								mobileEventEntity);
						break;
					case NETWORK_FLOW:
						baseEvent = new TrafficMonitorEvent(context,
								mobileEventEntity);
						break;
					default:
						break;

					}
					if (baseEvent != null) {
						// The broadcast is sent only when check() returns false; a passing check
						// produces no output.
						if (!baseEvent.check()) {
							// 发送广播,弹出提示对话框
							Intent intent = new Intent("emm_dialog_notice");
							intent.putExtra("emm_dialog_notice", "event");
							// The type is switched on again to fill the extras, and the casts
							// below hold because the first switch built that same subclass for
							// this type.
							switch (EventType.getEventType(mobileEventEntity.getIeventtype())) {
							case ROOT:
								intent.putExtra("event_type", EventType.ROOT);
								break;
							case WHITE_LIST:
								intent.putExtra("event_type",
										EventType.WHITE_LIST);
								intent.putExtra("data", ((AppWhiteListEvent) baseEvent).getWhiteList());
								break;
							case BLACK_LIST:
								intent.putExtra("event_type",
										EventType.BLACK_LIST);
								intent.putExtra("data", ((AppBlackListEvent) baseEvent).getBlackList());
								break;
							case HARDWARE_CHANAGE:
								intent.putExtra("event_type",
										EventType.HARDWARE_CHANAGE);
								break;
							case NETWORK_FLOW:
								intent.putExtra("event_type",
										EventType.NETWORK_FLOW);
								break;
							default:
								break;

							}
							// Only receivers registered with LocalBroadcastManager inside this
							// app's process get this intent.
							LocalBroadcastManager.getInstance(context)
									.sendBroadcast(intent);
						}
					}
				}
			}
		}
	}
	
	/**
	 * Drops any stored state entry for the entity's type first, whatever its status, and then runs
	 * the check only when the status is exactly "1". For example, status "0" or "2" just clears
	 * the entry. mobileEventEntity must be non-null because it is dereferenced at once.
	 */
	public synchronized void handleEvent(Context context,
			MobileEventEntity mobileEventEntity) {
		Map<String, MobileSecureEvent> eventStateMap = EMMSecureEventDataUtil
				.getEventStateMap(context);
		if(eventStateMap!=null&&eventStateMap.get(mobileEventEntity.getIeventtype())!=null){
			eventStateMap.remove(mobileEventEntity.getIeventtype());
			// 保存事件开关状态信息到本地
			EMMSecureEventDataUtil.saveEventStateMap(context, eventStateMap);
		}
		if ("1".equals(mobileEventEntity.getIstatus())) {
			BaseEvent baseEvent = null;
			switch (EventType
					.getEventType(mobileEventEntity.getIeventtype())) {
			case ROOT:
				baseEvent = new RootEvent(context, mobileEventEntity);
				break;
			case WHITE_LIST:
				baseEvent = new AppWhiteListEvent(context, mobileEventEntity);
				break;
			case BLACK_LIST:
				baseEvent = new AppBlackListEvent(context, mobileEventEntity);
				break;
			case HARDWARE_CHANAGE:
				baseEvent = new HardwareChangeEvent(context, mobileEventEntity);
				break;
			case NETWORK_FLOW:
				baseEvent = new TrafficMonitorEvent(context, mobileEventEntity);
				break;
			default:
				break;

			}
			if (baseEvent != null) {
				if (!baseEvent.check()) {
					// 发送广播,弹出提示对话框
					Intent intent = new Intent("emm_dialog_notice");
					intent.putExtra("emm_dialog_notice", "event");
					switch (EventType
							.getEventType(mobileEventEntity.getIeventtype())) {
					case ROOT:
						intent.putExtra("event_type", EventType.ROOT);
						break;
					case WHITE_LIST:
						intent.putExtra("event_type",
								EventType.WHITE_LIST);
						intent.putExtra("data",
								((AppWhiteListEvent) baseEvent)
										.getWhiteList());
						break;
					case BLACK_LIST:
						intent.putExtra("event_type",
								EventType.BLACK_LIST);
						intent.putExtra("data",
								((AppBlackListEvent) baseEvent)
										.getBlackList());
						break;
					case HARDWARE_CHANAGE:
						intent.putExtra("event_type",
								EventType.HARDWARE_CHANAGE);
						break;
					case NETWORK_FLOW:
						intent.putExtra("event_type",
								EventType.NETWORK_FLOW);
						break;
					default:
						break;

					}
					LocalBroadcastManager.getInstance(context)
							.sendBroadcast(intent);
				}
			}
		}
	}
	/**
	 * 处理后台下发的安全事件
	 * 
	 * @param context
	 * @return void
	 */
	public synchronized void handleEvents(Context context, EventType... eventTypes) {
		/**
		 * 获取本地保存的事件信息
		 */
		List<MobileEventEntity> eventList = EMMSecureEventDataUtil.getAllEventList(context);
		// Works from the locally saved event list rather than from server input, and unlike the
		// other two handlers it never touches the stored state map.
		if (eventList != null && !eventList.isEmpty()) {
			for (MobileEventEntity mobileEventEntity : eventList) {
				if("1".equals(mobileEventEntity.getIstatus())){
					BaseEvent baseEvent = null;
					// An empty eventTypes array leaves baseEvent null, so nothing is checked. If a
					// type is listed twice, the object is built twice and only the last one is
					// checked.
					for (EventType eventType : eventTypes) {
						if(eventType == EventType.getEventType(mobileEventEntity.getIeventtype())){
							switch (EventType
									.getEventType(mobileEventEntity.getIeventtype())) {
							case ROOT:
								baseEvent = new RootEvent(context, mobileEventEntity);
								break;
							case WHITE_LIST:
								baseEvent = new AppWhiteListEvent(context,
										mobileEventEntity);
								break;
							case BLACK_LIST:
								baseEvent = new AppBlackListEvent(context,
										mobileEventEntity);
								break;
							case HARDWARE_CHANAGE:
								baseEvent = new HardwareChangeEvent(context,
										mobileEventEntity);
								break;
							case NETWORK_FLOW:
								baseEvent = new TrafficMonitorEvent(context,
										mobileEventEntity);
								break;
							default:
								break;

							}
						}
					}
					if (baseEvent != null) {
						if (!baseEvent.check()) {
							// 发送广播,弹出提示对话框
							Intent intent = new Intent("emm_dialog_notice");
							intent.putExtra("emm_dialog_notice", "event");
							switch (EventType.getEventType(mobileEventEntity.getIeventtype())) {
							case ROOT:
								intent.putExtra("event_type", EventType.ROOT);
								break;
							case WHITE_LIST:
								intent.putExtra("event_type",
										EventType.WHITE_LIST);
								intent.putExtra("data", ((AppWhiteListEvent) baseEvent).getWhiteList());
								break;
							case BLACK_LIST:
								intent.putExtra("event_type",
										EventType.BLACK_LIST);
								intent.putExtra("data", ((AppBlackListEvent) baseEvent).getBlackList());
								break;
							case HARDWARE_CHANAGE:
								intent.putExtra("event_type",
										EventType.HARDWARE_CHANAGE);
								break;
							case NETWORK_FLOW:
								intent.putExtra("event_type",
										EventType.NETWORK_FLOW);
								break;
							default:
								break;

							}
							LocalBroadcastManager.getInstance(context)
									.sendBroadcast(intent);
						}
					}
				}
				
			}
		}
		
	}
	
	/**
	 * 获取安全接入应用
	 * 
	 * @return AsyncTask
	 */
	protected static AsyncTask<String, Integer, Boolean> getSecureAccessApp(
			final Context context,String page,String rows,final AppBaseCallback<SecureAccessResponse> callback) {
		String loginname = EMMInternalUtil.getUsername(context);
		String tokenid = EMMInternalUtil.getToken(context);
		String uidmobiledevid = EMMInternalUtil.getDeviceID(context);
		/**
		 * 账户已登录
		 */
		if (!TextUtils.isEmpty(loginname) && !TextUtils.isEmpty(tokenid)
				&& !TextUtils.isEmpty(uidmobiledevid)) {
			// Parameters are built only when username, token and device ID are all non-empty.
			// Otherwise the method returns null and the callback is never invoked, so callers must
			// accept a null task.
			Map<String, String> parameters = new HashMap<String, String>();
			parameters.put("loginname", loginname);
			parameters.put("tokenid", tokenid);
			parameters.put("devicetype",
					Constants.EMMPhoneType.PHONE_TYPE);
			parameters.put("uidmobiledevid", uidmobiledevid);
			parameters.put("page", page);
			parameters.put("rows", rows);

			// The returned task is whatever EMMHttpsUtil.post gives back; the request goes to the
			// URL from URLBuilder with SECURE_ACCESS appended.
			return EMMHttpsUtil.post(context,
					URLBuilder.buildURL(context)+EMMSecureEventUrlUtil.SECURE_ACCESS, parameters,
					new ResponseCallback() {

						@Override
						public void onSuccess(String content) {

							try {
								SecureAccessResponse result = new SecureAccessResponse();
								// parseData's result replaces the placeholder object, so a parse
								// failure lands in the catch and is reported through onError.
								result = (SecureAccessResponse) RequestUtil.parseData(
										SecureAccessResponse.class, content);
								if (result.status == ResponseStatus.SUCCESS) {
									callback.onSuccess(result);
								} else {
									// An empty server message is replaced by the text
									// ResponseStatus gives for the status code.
									String msg = result.msg.equals("") ? ResponseStatus
											.getMsg(result.status) : result.msg;
									if (callback != null) {
										callback.onFailure(result.status, msg);
									}
									DebugLogger.log(Log.INFO,TAG+ " onFailure",
											"getSecureAccessApp content:" + content);
								}
							} catch (Exception e) {
								if (callback != null) {
									callback.onError(e.getMessage());
								}
								DebugLogger.log(Log.INFO,TAG, "getSecureAccessApp has a error", e);
							}
						}

						// Errors delivered here are not forwarded, so callback gets no onFailure
						// or onError for them.
						@Override
						public void onError(int status) {

						}

						@Override
						public void onStart() {
							if (callback != null) {
								callback.onStart();
							}
						}

					});
		} else {
			return null;
		}
	}
}
