package com.velnevik.emm.sdk.pattern.util;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.lanretia.base.callback.EMMClickListener;
import com.lanretia.base.ui.util.EMMDialog;
import com.lanretia.base.ui.util.EMMLoginDataUtil;
import com.lanretia.base.ui.util.TimeUtil;
import com.lanretia.base.util.MapTransferStringUtils;
import com.lanretia.config.EMMConfig;
import com.lanretia.log.DebugLogger;
import com.google.gson.Gson;
import com.velnevik.emm.sdk.pattern.EMMMessageDialogActivity;
import com.velnevik.emm.sdk.pattern.entity.SystemMaintainInfo;

import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

public class VerifyOnErrorUtil {
	/**
	 * Set only by the first showGuosenSystemMaintainView call and kept afterwards, so later calls
	 * with another context still use this one.
	 */
	private static Context mContext = null;
	private static final int REQUEST_SUCCESS = 0x00;
	private static final int REQUEST_FAIL = 0x01;
	
	public static void showSystemMaintainMsg(final Context context) {
		try {
			String maintainMsg = EMMLoginDataUtil.getInstance(context).getSystemMaintainMsgCache();
			// A non-empty maintenance cache takes precedence. The general system message is
			// considered only when that cache is empty.
			if(maintainMsg.isEmpty()){
				String cache = EMMLoginDataUtil.getInstance(context).getSysteMsgCache();
				Map map = MapTransferStringUtils.transStringToMap(cache);
				final String tittle = String.valueOf(map.get("tittle") == null ? "" : map.get("tittle"));
				final String content = String.valueOf(map.get("content") == null ? "" : map.get("content"));
				String date = String.valueOf(map.get("date") == null ? "" : map.get("date"));
				// String.valueOf turns a missing type or fromSysTime into the text "null". A
				// missing fromSysTime therefore never equals "true".
				final String type = String.valueOf(map.get("type"));
				String isFromSysTime = String.valueOf(map.get("fromSysTime"));
				boolean isShowDialog = false;
				//判断弹窗的消息是否要从系统时间算起并且是当天,如果不是从系統时间算起但未过期则正常弹窗
				if (!date.isEmpty()) {
					if (isFromSysTime.equals("true")) {
						isShowDialog = TimeUtil.IsToday(date);//是否是当天
					} else if(!TimeUtil.compareToSystemTime(date)){
						isShowDialog = true;
					} else {
						isShowDialog = false;
					}
				}
				if (isShowDialog) {
					// Title and content must both be non-empty; otherwise nothing is shown, even
					// when the date check passes.
					if (!tittle.isEmpty() && !content.isEmpty()) {
						EMMDialog.showMsgDialog(context, tittle, content, type, null, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
								// Type "3" reopens the message in EMMMessageDialogActivity. Every
								// other type, including "null", sends a local emm_out_of_date
								// broadcast.
								if ("3".equals(type)) {
									EMMMessageDialogActivity.launch(context, tittle, content, type, false);
								} else {
									LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("emm_out_of_date"));
								}
							}
						}, new EMMClickListener() {

							@Override
							public void clickLink(DialogInterface dialog, String tittle, String url) {
								dialog.dismiss();
								EMMMessageDialogActivity.launch(context, tittle, url, "3", false);
							}
						}, true);
					}
				}
			}else{
				SystemMaintainInfo maintainInfo =new Gson().fromJson(maintainMsg, SystemMaintainInfo.class);
				String startTime = maintainInfo.getDtstarttime();
				String tendTime = maintainInfo.getDtendtime();
				SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				long starts=0L,stops=0L;
				// If either time is missing, starts and stops stay 0. The window check below then
				// fails for any current time, and no dialog appears.
				if(startTime !=null&&tendTime!=null){
					 starts = format.parse(startTime).getTime();
					 stops   =  format.parse(tendTime).getTime();
				}
				long nows   =  new Date(System.currentTimeMillis()).getTime();
				String status = maintainInfo.getIstatus();
				String tips ="系统正在升级维护中，请在"+tendTime+"后再试";
				// The dialog is shown only when status is "1" and now lies inside the window, with
				// both ends inclusive: when nows equals stops, the dialog still appears.
				if("1".equals(status)){
					if(nows>=starts && nows<=stops){
					 EMMDialog.showMsgDialog(context, "", tips, null, null, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("emm_out_of_date"));
						}
					}, null, true);
				  }
				}
			}
		} catch (Exception e) {
			// Any failure, such as malformed JSON or a time string that does not match the
			// pattern, is only logged.
			DebugLogger.log(Log.INFO, "EMMLockVerifyBaseFargment", " has a error",e);
		}
	}
	
	/**
	 * 显示认证升级维护的情况
	 */
	public static void showGuosenSystemMaintainView(final Context context){
		if(mContext==null){
			mContext = context;
		}
		// The request runs on a new thread. Its result reaches the screen only through mHandler.
		new Thread(new Runnable() {
				@Override
				public void run() {
					String base_url = EMMConfig.getConfig(mContext,"serverip");
					String IP   ="https://" + base_url;
					String Port ="9999";
					String url	=IP+":"+Port;
					getHttpRequestResult(url);
				}
		}).start();
	}

	/**
	 * Created when the class is initialised, so messages are handled on that thread's looper, not
	 * on the request thread.
	 */
	private static Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what){
				case REQUEST_SUCCESS:
					String base_url = EMMConfig.getConfig(mContext,"serverip");
					String IP   ="https://" + base_url;
					String Port ="9999";
					String url	=IP+":"+Port;
					EMMMessageDialogActivity.launch(mContext, "示例门户", url, "3", true);
					break;
				// A failed probe is ignored. A request that throws sends no message at all.
				case REQUEST_FAIL:
					break;
			}
		}
	};
	private static void getHttpRequestResult(String ipAddress){
		try {
			URL url = new URL(ipAddress);
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			conn.setRequestMethod("GET");
			// Connecting gives up after 2000 ms. getResponseCode then performs the request and
			// waits for the status.
			conn.setConnectTimeout(2000);
			conn.setUseCaches(false);
			int code = conn.getResponseCode();
			// Only HTTP 200 counts as success; any other status sends REQUEST_FAIL.
			if(code == HttpURLConnection.HTTP_OK){
				mHandler.sendEmptyMessage(REQUEST_SUCCESS);
			}else{
				mHandler.sendEmptyMessage(REQUEST_FAIL);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}


}
