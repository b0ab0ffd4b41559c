/*
 * Gives outside code one entry point to the secure-event feature through a lazily created
 * singleton. The singleton keeps the Context from its first getInstance call and forwards requests
 * and uploads to the static EMMSecureEventRequest methods. Local handling goes to EMMSecureEvent
 * and message formatting to BaseEvent. The instance methods discard the returned AsyncTask, so
 * callers cannot tell when a request was skipped because credentials were missing.
 */
package com.lanretia.secure.event;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.AsyncTask;

import com.lanretia.secure.event.callback.AppBaseCallback;
import com.lanretia.secure.event.entity.MobileEventAppInfo;
import com.lanretia.secure.event.entity.MobileEventEntity;
import com.lanretia.secure.event.event.BaseEvent;
import com.lanretia.secure.event.response.SecureAccessResponse;
import com.lanretia.secure.event.util.EMMSecureEventDataUtil;

import java.util.List;
import java.util.Map;

/**
 * 安全事件对外接口
 */
public class EMMSecureEventUtil {

  private Context mContext;

  /**
   * Volatile, so the double-checked locking in getInstance publishes a fully built instance to
   * other threads.
   */
  private static volatile EMMSecureEventUtil mInstance = null;

  private EMMSecureEvent emmSecureEvent;

  private EMMSecureEventUtil(Context context) {
    mContext = context;
  }

  private EMMSecureEventUtil() {

  }

  /**
   * Only the context from the first call is stored; later calls return the same instance and
   * ignore their argument.
   */
  public static EMMSecureEventUtil getInstance(Context context) {
    if (mInstance == null) {
      synchronized (EMMSecureEventUtil.class) {
        if (mInstance == null) {
          mInstance = new EMMSecureEventUtil(context);
        }
      }
    }
    return mInstance;
  }

  /**
   * 发起请求，获取所有安全事件
   */
  public void requestAllEvent() {
    // The task or null from the request is discarded, so this call cannot report whether anything
    // was sent.
    EMMSecureEventRequest.getAllEvent(mContext);
  }

  /**
   * 处理本地存储的安全事件
   */
  public void checkLocalEvent() {
    // Re-runs handling on the stored list without a network call, for example after startup.
    EMMSecureEvent.getInstance().handleEvents(mContext, EMMSecureEventDataUtil.getAllEventList(mContext));
  }

  /**
   * 根据事件类型获取事件
   */
  public void requestEventByType(String type) {
    EMMSecureEventRequest.getEventByType(mContext, type);
  }

  /**
   * 上传告警事件信息
   */
  public void uploadAlarmInfo(String ieventid, String stralarmlevel, String ieventtype, String ieventactiontype, String stralarminfo) {
    EMMSecureEventRequest.uploadAlarmInfo(mContext, ieventid, stralarmlevel, ieventtype, ieventactiontype, stralarminfo);
  }

  /**
   * 上传恢复的事件信息
   */
  public void uploadRecoverInfo(String ieventtype, String strrecoverinfo, String ialarmeventid) {
    EMMSecureEventRequest.uploadRecoverInfo(mContext, ieventtype, strrecoverinfo, ialarmeventid);
  }

  /**
   * 根据事件处理
   */
  public void handleEvents(Context context ,EventType... eventType) {
    // Uses the context passed here rather than the stored one, and handles only the given types.
    EMMSecureEvent.getInstance().handleEvents(context,eventType);
  }

  public void formatMessage(Context context,MobileEventEntity eventEntity) {
    // The entity's own alarm text is passed as the message template to compose from.
    BaseEvent.composeMessage(context, eventEntity.getStralarminfo(), eventEntity);
  }

  public void formatMessage(Context context,MobileEventEntity eventEntity, List<PackageInfo> isInstalledPackages, Map<String, MobileEventAppInfo> hashMapPackages) {
    BaseEvent.composeMessage(context, eventEntity.getStralarminfo(), eventEntity, isInstalledPackages, hashMapPackages);
  }

  public void getAllFlow() {

  }

  /**
   * Static and passes its own context, so it works without getInstance, and unlike the instance
   * methods it returns the task.
   */
  public static AsyncTask<String, Integer,Boolean> getSecureAccessApp(Context context, String pageNum, String pageSize, AppBaseCallback<SecureAccessResponse> callback) {
    return EMMSecureEvent.getSecureAccessApp(context,pageNum,pageSize,callback);
  }


}
