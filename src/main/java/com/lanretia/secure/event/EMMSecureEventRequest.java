/*
 * Wraps five mobile-event endpoints of the management server as static calls. Each call reads the
 * token, login name and device ID and returns null without sending anything when any of them is
 * empty; otherwise it posts a form map to a path under URLBuilder's base URL through EMMHttpsUtil
 * and returns that AsyncTask. getAllEvent and getEventByType share the locally stored event list
 * kept by EMMSecureEventDataUtil: the first replaces the list and the second merges entries into
 * it. Both then pass events to EMMSecureEvent and report the active types through
 * uploadEventEffectInfo. uploadAlarmInfo keeps a stored map of acknowledged alarms keyed by event
 * type, while the other two uploads only log the reply.
 */
package com.lanretia.secure.event;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import com.lanretia.config.constant.Constants;
import com.lanretia.config.constant.ResponseStatus;
import com.lanretia.config.util.URLBuilder;
import com.lanretia.https.EMMHttpsUtil;
import com.lanretia.https.callback.ResponseCallback;
import com.lanretia.https.entity.EMMBaseResponse;
import com.lanretia.https.util.RequestUtil;
import com.lanretia.log.DebugLogger;
import com.lanretia.sandbox.EMMInternalUtil;
import com.lanretia.secure.event.entity.MobileEventEntity;
import com.lanretia.secure.event.entity.MobileSecureEvent;
import com.lanretia.secure.event.response.SecureEventAlarmResponse;
import com.lanretia.secure.event.response.SecureEventResponse;
import com.lanretia.secure.event.util.EMMSecureEventDataUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EMMSecureEventRequest {

  /**
   * Simple class name, used as the tag for both Log and DebugLogger output in every callback.
   */
  private static final String TAG = EMMSecureEventRequest.class.getSimpleName();

  /**
   * 获取安全事件列表
   */
  public static AsyncTask<String, Integer, Boolean> getAllEvent(final Context context) {

    Map<String, String> params = new HashMap<>();

    // The three identity values are read again on each call and are needed by the server for every
    // request, so they are checked before any parameter is built.
    String tokenid = EMMInternalUtil.getToken(context);
    String loginname = EMMInternalUtil.getUsername(context);
    String uidmobiledevid = EMMInternalUtil.getDeviceID(context);
    AsyncTask<String, Integer, Boolean> task;
    // If any value is null or empty the method returns null instead of a task, so callers that
    // keep the return value must check it for null.
    if (TextUtils.isEmpty(tokenid) || TextUtils.isEmpty(loginname) || TextUtils.isEmpty(uidmobiledevid)) {
      // 不记录令牌明文，只标明是否为空
      DebugLogger.log(Log.INFO, TAG, "getAllEvent params tokenid:" + (TextUtils.isEmpty(tokenid) ? tokenid : "***") + ",loginname:" + loginname + ",uidmobiledevid:" + uidmobiledevid);
      task = null;
    } else {

      params.put("tokenid", tokenid);
      params.put("loginname", loginname);
      params.put("uidmobiledevid", uidmobiledevid);
      // A fixed phone-type constant, also sent by getEventByType, uploadAlarmInfo and
      // uploadRecoverInfo, but not by uploadEventEffectInfo.
      params.put("devicetype", Constants.EMMPhoneType.PHONE_TYPE);

      String url = URLBuilder.buildURL(context) + "/emm-api/mobileEvent/getAllEvent.json";
      // The callbacks run when the post completes, so the list handling below happens after this
      // method has already returned the task.
      task = EMMHttpsUtil.post(context, url, params, new ResponseCallback() {
        @Override
        public void onSuccess(String message) {
          Log.i(TAG, message);
          // A null parse result or any status other than SUCCESS goes to the else branch, which
          // logs the raw body and changes no stored state.
          SecureEventResponse response = RequestUtil.parseData(SecureEventResponse.class, message);

          if (response != null && response.status == ResponseStatus.SUCCESS) {
            // A missing or empty list skips saving, handling and the effect upload, so a reply
            // with no events leaves the previously stored list in place.
            if (response.getMobileEventList() != null && !response.getMobileEventList().isEmpty()) {
              // The server list replaces the stored list before any event is handled.
              EMMSecureEventDataUtil.saveAllEventList(context, response.getMobileEventList());

              // 处理事件
              EMMSecureEvent.getInstance().handleEvents(context, response.getMobileEventList());

              // Joins the types of entries whose status is "1" with commas; for example, active
              // types 551 and 557 build "551,557," and the trailing comma is then cut to give
              // "551,557".
              StringBuilder sb = new StringBuilder();
              for (MobileEventEntity entity : response.getMobileEventList()) {
                // 获取生效中的事件
                if ("1".equals(entity.getIstatus())) {
                  sb.append(entity.getIeventtype()).append(",");
                }
              }
              // Stays empty when no event has status "1", and the empty string is still sent to
              // uploadEventEffectInfo.
              String strEventTypes = "";
              if (sb.length() > 0) {
                strEventTypes = sb.substring(0, sb.length() - 1);
              }
              uploadEventEffectInfo(context, strEventTypes);
            }
          } else {
            DebugLogger.log(Log.INFO, TAG + " onFailure", "getAllEvent content:" + message);
          }
        }

        @Override
        public void onError(int code) {
          // Transport errors are only logged; nothing is retried and the stored list is not
          // touched.
          DebugLogger.log(Log.INFO, TAG, "getAllEvent has error, code:" + code);
        }

        @Override
        public void onStart() {
        }
      });

    }

    return task;
  }

  /**
   * 根据类型获取安全事件信息
   *
   * @param ieventtype 事件类型
   */
  protected static AsyncTask<String, Integer, Boolean> getEventByType(final Context context, String ieventtype) {

    // Builds the same identity parameters as getAllEvent plus the requested type, and applies the
    // same null return when credentials are missing.
    Map<String, String> params = new HashMap<>();

    String tokenid = EMMInternalUtil.getToken(context);
    String loginname = EMMInternalUtil.getUsername(context);
    String uidmobiledevid = EMMInternalUtil.getDeviceID(context);
    AsyncTask<String, Integer, Boolean> task;
    if (TextUtils.isEmpty(tokenid) || TextUtils.isEmpty(loginname) || TextUtils.isEmpty(uidmobiledevid)) {
      DebugLogger.log(Log.INFO, TAG, "getEventByType params tokenid:" + (TextUtils.isEmpty(tokenid) ? tokenid : "***") + ",loginname:" + loginname + ",uidmobiledevid:" + uidmobiledevid + ",getEventByType:" + ieventtype);
      task = null;
    } else {

      params.put("tokenid", tokenid);
      params.put("loginname", loginname);
      params.put("uidmobiledevid", uidmobiledevid);
      params.put("devicetype", Constants.EMMPhoneType.PHONE_TYPE);
      params.put("ieventtype", ieventtype);

      String url = URLBuilder.buildURL(context) + "/emm-api/mobileEvent/getEventByType.json";
      task = EMMHttpsUtil.post(context, url, params, new ResponseCallback() {
        @Override
        public void onSuccess(String message) {
          Log.i(TAG, message);
          SecureEventResponse response = RequestUtil.parseData(SecureEventResponse.class, message);

          if (response != null && response.status == ResponseStatus.SUCCESS) {
            // The merge works on the stored list, so a type request can only update events that an
            // earlier getAllEvent saved.
            List<MobileEventEntity> arrayList = EMMSecureEventDataUtil.getAllEventList(context);
            // Nothing is saved, handled or uploaded when nothing is stored yet or when the
            // response list is null or empty.
            if (arrayList != null && response.getMobileEventList() != null && !response.getMobileEventList().isEmpty()) {
              // For each stored event, the first response entry with the same uideventid replaces
              // it in place and is handled on its own. Response entries that match no stored event
              // are dropped, and unmatched stored events keep their old values; for example,
              // stored [A, B] with response [B'] gives [A, B'], and only B' is handled.
              for (int arrayListsSize = 0; arrayListsSize < arrayList.size(); arrayListsSize++) {
                MobileEventEntity item = arrayList.get(arrayListsSize);
                for (MobileEventEntity responseEntity : response.getMobileEventList()) {
                  if (responseEntity.getUideventid().equals(item.getUideventid())) {
                    arrayList.set(arrayListsSize, responseEntity);
                    EMMSecureEvent.getInstance().handleEvent(context, responseEntity);
                    break;
                  }
                }
              }
              // 存储所有事件
              EMMSecureEventDataUtil.saveAllEventList(context, arrayList);

              // Active types are taken from the whole merged list, not just the response, so the
              // upload covers every stored event whose status is "1".
              StringBuilder sb = new StringBuilder();
              for (MobileEventEntity entity : arrayList) {
                // 获取生效中的事件
                if ("1".equals(entity.getIstatus())) {
                  sb.append(entity.getIeventtype()).append(",");
                }
              }
              String strEventTypes = "";
              if (sb.length() > 0) {
                strEventTypes = sb.substring(0, sb.length() - 1);
              }
              uploadEventEffectInfo(context, strEventTypes);
            }
          } else {
            DebugLogger.log(Log.INFO, TAG + " onFailure", "getEventByType content:" + message);
          }
        }

        @Override
        public void onError(int code) {
          DebugLogger.log(Log.INFO, TAG, "getEventByType has error, code:" + code);
        }

        @Override
        public void onStart() {
        }
      });
    }
    return task;
  }

  /**
   * 上传告警事件信息
   */
  protected static AsyncTask<String, Integer, Boolean> uploadAlarmInfo(final Context context, final String ieventid, final String stralarmlevel,
      final String ieventtype, final String ieventactiontype, final String stralarminfo) {

    Map<String, String> params = new HashMap<>();

    String tokenid = EMMInternalUtil.getToken(context);
    String loginname = EMMInternalUtil.getUsername(context);
    String uidmobiledevid = EMMInternalUtil.getDeviceID(context);
    AsyncTask<String, Integer, Boolean> task;
    if (TextUtils.isEmpty(tokenid) || TextUtils.isEmpty(loginname) || TextUtils.isEmpty(uidmobiledevid)) {
      DebugLogger.log(Log.INFO, TAG, "uploadAlarmInfo params tokenid:" + (TextUtils.isEmpty(tokenid) ? tokenid : "***") + ",loginname:" + loginname + ",uidmobiledevid:" + uidmobiledevid);
      task = null;
    } else {

      // The alarm time is taken when the request is built, in the device's default time zone with
      // this pattern. It is kept only in the local record and is not sent to the server.
      SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
      final String ieventtime = sDateFormat.format(new Date());

      params.put("tokenid", tokenid);
      params.put("loginname", loginname);
      params.put("uidmobiledevid", uidmobiledevid);
      params.put("devicetype", Constants.EMMPhoneType.PHONE_TYPE);
      // Besides the identity fields, only the alarm text and event type are sent; the level and
      // action type go only into the local record.
      params.put("stralarminfo", stralarminfo);
      params.put("ieventtype", ieventtype);

      String url = URLBuilder.buildURL(context) + "/emm-api/mobileEvent/uploadAlarmInfo.json";
      task = EMMHttpsUtil.post(context, url, params, new ResponseCallback() {
        @Override
        public void onSuccess(String message) {
          SecureEventAlarmResponse response = RequestUtil.parseData(SecureEventAlarmResponse.class, message);
          // The local record is written only after the server returns SUCCESS, and it carries the
          // alarm event id assigned by the server.
          if (response != null && response.status == ResponseStatus.SUCCESS) {
            // 存储已上传的告警事件信息
            Map<String, MobileSecureEvent> uploadEventDataMap = EMMSecureEventDataUtil.getEventStateMap(context);
            // The first alarm ever recorded starts a new map.
            if (uploadEventDataMap == null) {
              uploadEventDataMap = new HashMap<>();
            }
            MobileSecureEvent entity = new MobileSecureEvent();
            entity.setIalarmeventid(response.getIalarmeventid());
            entity.setIalarmlevel(stralarmlevel);
            entity.setEventtype(ieventtype);
            entity.setIeventactiontype(ieventactiontype);
            entity.setStralarmtime(ieventtime);
            entity.setStralarminfo(stralarminfo);

            // The map is keyed by event type, so a newer alarm of the same type overwrites the
            // older record; for example, two alarms for "551" leave only the second one's server
            // id and time.
            uploadEventDataMap.put(ieventtype, entity);
            EMMSecureEventDataUtil.saveEventStateMap(context, uploadEventDataMap);
          }
          // The body is logged whether or not the status was SUCCESS.
          DebugLogger.log(Log.INFO, TAG, "uploadAlarmInfo content:" + message);
        }

        @Override
        public void onError(int code) {
          DebugLogger.log(Log.INFO, TAG, "uploadAlarmInfo has error, code:" + code);
        }

        @Override
        public void onStart() {
        }
      });
    }
    return task;
  }

  /**
   * 上传恢复的事件信息
   */
  protected static AsyncTask<String, Integer, Boolean> uploadRecoverInfo(final Context context, final String ieventtype, final String strrecoverinfo,
      final String ialarmeventid) {
    Map<String, String> params = new HashMap<>();

    String tokenid = EMMInternalUtil.getToken(context);
    String loginname = EMMInternalUtil.getUsername(context);
    String uidmobiledevid = EMMInternalUtil.getDeviceID(context);
    AsyncTask<String, Integer, Boolean> task;
    if (TextUtils.isEmpty(tokenid) || TextUtils.isEmpty(loginname) || TextUtils.isEmpty(uidmobiledevid)) {
      DebugLogger.log(Log.INFO, TAG, "uploadRecoverInfo params tokenid:" + (TextUtils.isEmpty(tokenid) ? tokenid : "***") + ",loginname:" + loginname + ",uidmobiledevid:" + uidmobiledevid);
      task = null;
    } else {

      params.put("tokenid", tokenid);
      params.put("loginname", loginname);
      params.put("uidmobiledevid", uidmobiledevid);
      params.put("devicetype", Constants.EMMPhoneType.PHONE_TYPE);
      params.put("strrecoverinfo", strrecoverinfo);
      params.put("ieventtype", ieventtype);
      // ialarmeventid links the recovery to an alarm, such as the id that uploadAlarmInfo stores
      // from its server reply.
      params.put("ialarmeventid", ialarmeventid);

      String url = URLBuilder.buildURL(context) + "/emm-api/mobileEvent/uploadRecoverInfo.json";
      task = EMMHttpsUtil.post(context, url, params, new ResponseCallback() {
        @Override
        public void onSuccess(String message) {
          EMMBaseResponse response = RequestUtil.parseData(EMMBaseResponse.class, message);
          if (response != null && response.status == ResponseStatus.SUCCESS) {
          }
          // The reply is only logged, and the stored alarm map is left unchanged here.
          DebugLogger.log(Log.INFO, TAG, " uploadRecoverInfo content:" + message);
        }

        @Override
        public void onError(int code) {
          DebugLogger.log(Log.INFO, TAG, "uploadRecoverInfo has error, code:" + code);
        }

        @Override
        public void onStart() {

        }
      });
    }
    return task;
  }

  /**
   * 上传生效的事件信息
   */
  protected static AsyncTask<String, Integer, Boolean> uploadEventEffectInfo(final Context context, String ieventtypes) {
    // Called after both list requests with the comma-joined active types, and callable on its own
    // by other classes in this package.
    Map<String, String> params = new HashMap<>();

    String tokenid = EMMInternalUtil.getToken(context);
    String loginname = EMMInternalUtil.getUsername(context);
    String uidmobiledevid = EMMInternalUtil.getDeviceID(context);
    AsyncTask<String, Integer, Boolean> task;
    if (TextUtils.isEmpty(tokenid) || TextUtils.isEmpty(loginname) || TextUtils.isEmpty(uidmobiledevid)) {
      DebugLogger.log(Log.INFO, TAG, "getAllEvent params tokenid:" + (TextUtils.isEmpty(tokenid) ? tokenid : "***") + ",loginname:" + loginname + ",uidmobiledevid:" + uidmobiledevid);
      task = null;
    } else {

      params.put("tokenid", tokenid);
      params.put("loginname", loginname);
      params.put("uidmobiledevid", uidmobiledevid);
      // ieventtypes may be an empty string when no event is active.
      params.put("ieventtypes", ieventtypes);

      String url = URLBuilder.buildURL(context) + "/emm-api/mobileEvent/uploadEventEffectInfo.json";
      task = EMMHttpsUtil.post(context, url, params, new ResponseCallback() {
        @Override
        public void onSuccess(String message) {
          Log.i(TAG, message);
          EMMBaseResponse response = RequestUtil.parseData(EMMBaseResponse.class, message);

          // Only a null parse result or a non-SUCCESS status is logged; success has no further
          // effect.
          if (response == null || response.status != ResponseStatus.SUCCESS) {
            DebugLogger.log(Log.INFO, TAG + " onFailure", "uploadEventEffectInfo content:" + message);
          }
        }

        @Override
        public void onError(int code) {
          DebugLogger.log(Log.INFO, TAG, "uploadEventEffectInfo has error, code:" + code);
        }

        @Override
        public void onStart() {
        }
      });

    }
    return task;
  }
}
