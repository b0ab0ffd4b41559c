/*
 * Connects to a WiFi network off the UI thread while a progress dialog shows, then reports the
 * outcome. The background step asks EMMWifiManager to connect to the task's SSID with the given
 * name and password. It polls the WiFi state until connected or 30 seconds pass, and on success
 * stores the SSID, security type and credentials in shared preferences. The UI-thread step closes
 * the dialog, shows a toast, records the chosen SSID and calls the callback.
 */
package com.lanretia.secure.policy.nac;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.widget.Toast;

import com.lanretia.base.ui.util.DialogUtil;
import com.lanretia.sandbox.EMMInternalUtil;
import com.lanretia.sandbox.container.SharedPreEditor;
import com.lanretia.secure.R;

import java.util.HashMap;
import java.util.Map;

public class ConnectWifiTask extends AsyncTask<String, Void, Boolean> {
	Context context;
	String name;
	String password;
	/**
	 * Holds the success message set in the constructor; it is replaced only on timeout and is read
	 * by onPostExecute for the toast.
	 */
	String toastReuslt = "";
	boolean isConnected = true;
	EMMWiFiConnectCallback callback;
	String SSID;

	public ConnectWifiTask(Context context, String SSID, EMMWiFiConnectCallback callback) {
		this.SSID = SSID;
		this.context = context;
		this.callback = callback;
		toastReuslt = context.getResources().getString(R.string.emm_securepolicy_connection_complete);
	}

	@Override
	protected void onPreExecute() {
		DialogUtil.getInstance().showProgressDialog(context, context.getString(R.string.emm_securepolicy_connecting));
		super.onPreExecute();
	}

	@Override
	protected Boolean doInBackground(String... arg0) {
		// Expects the name at index 0 and the password at index 1; with fewer arguments this
		// throws ArrayIndexOutOfBoundsException.
		name = arg0[0];
		password = arg0[1];
		long startTime = System.currentTimeMillis();
		// The type is read before connecting so that the same value goes to connectWifi and is
		// saved on success.
		int type = EMMWifiManager.getInstance(context).getWifiTypeBySSID(SSID);
		EMMWifiManager.getInstance(context).openWifi();
		EMMWifiManager.getInstance(context).connectWifi(SSID, "[Y]" + name, password, type);
		ConnectivityManager conManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		try {//等待熄灭重连的wifi
			Thread.sleep(650);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		NetworkInfo networkInfo = conManager
				.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		while (networkInfo.getState() != NetworkInfo.State.CONNECTED) {
			// Elapsed time counts from before openWifi, so the 650 ms wait and the connect calls
			// use part of the 30 seconds; the state is rechecked every 100 ms.
			if (System.currentTimeMillis() - startTime > 30000) {
				toastReuslt = context.getResources().getString(
						R.string.emm_securepolicy_connection_timedout);
				isConnected = false;
				break;
			}
			try {
				Thread.sleep(100);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			networkInfo = conManager
					.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		}
		if (isConnected) {
			Map<String, String> params = new HashMap<>();
			params.put("wifiSSID", SSID);
			params.put("wifiSecureType", type + "");
			EMMConfigUtils.saveConfig2SharePreference(context, params);
			//用户名和密码加密保存
			SharedPreEditor editor = EMMInternalUtil.getShareFileContainer(context, EMMConfigUtils.PREFERENCES_NAME).edit();
			editor.putString("wifiUserName", name);
			editor.putString("wifiPassword", password);
		}
		return isConnected;
	}

	@Override
	protected void onPostExecute(Boolean result) {
		super.onPostExecute(result);
		DialogUtil.getInstance().cancelProgressDialog();
		Toast.makeText(context, toastReuslt, Toast.LENGTH_SHORT).show();
		if (result) {
			// Set only on success, before the callback runs.
			EMMWifiManager.getInstance(context).selectedSSID = SSID;
			if (callback != null)
				callback.onSuccess(SSID);
		} else {
			if (callback != null)
				callback.onFailure(SSID);
		}

	}
}
