/*
 * Runs the gateway authentication request as an AsyncTask and reports the outcome to an
 * InitGatewayCallback. onPreExecute reports network availability through onStart. doInBackground
 * posts the fields of InitParam to the gateway's auth endpoint via GatewayHttpClient.
 * onPostExecute routes the GatewayResponse to onSuccess, onFailure or onError.
 */
package com.lanretia.gateway.task;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;

import com.lanretia.config.constant.ResponseStatus;
import com.lanretia.config.util.URLBuilder;
import com.lanretia.gateway.callback.InitGatewayCallback;
import com.lanretia.gateway.entity.GatewayResponse;
import com.lanretia.gateway.entity.InitParam;
import com.lanretia.log.DebugLogger;
import com.lanretia.log.EMMLogLevel;

import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.Map;

public class InitGatewayTask extends AsyncTask<String, String, GatewayResponse> {
	private InitGatewayCallback callback;
	private Context context;
	private InitParam param;
	
	public InitGatewayTask(Context context,InitParam param, InitGatewayCallback callback) {
		this.callback = callback;
		this.param = param;
		this.context = context;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		if (callback != null) {
			callback.onStart(isNetworkAvailable(context));
		}
	}

	/**
	 * Returns false for a null context or when there is no active network; otherwise returns the
	 * active network's isAvailable() result.
	 */
	public static boolean isNetworkAvailable(Context context) {
		if (context != null) {
			ConnectivityManager mConnectivityManager = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo mNetworkInfo = mConnectivityManager
					.getActiveNetworkInfo();
			if (mNetworkInfo != null) {
				return mNetworkInfo.isAvailable();
			}
		}
		return false;
	}

	@Override
	protected GatewayResponse doInBackground(String... params) {
		return requestAuth(params);
	}

	@Override
	protected void onPostExecute(GatewayResponse response) {
		handleResponse(response);
	}
	
	protected GatewayResponse requestAuth(String... params){
		Map<String, String> map = new HashMap<>();
		map.put("uname", param.uname);
		map.put("ca", param.tokenid);
		map.put("appid", param.appid);
		map.put("devid", param.devid);
		map.put("authtype", param.authtype);
		return GatewayHttpClient.postGatewayParams(context,param.appcode, (URLBuilder.useHTTPS ? "https://" : "http://") + param.server + ":"+param.port+"/TunnelGateway/auth", map);
	}
	
	protected void handleResponse(GatewayResponse response) {
		super.onPostExecute(response);
		// Success is judged only by the JSON status. A non-success reply that still came with HTTP
		// 200 goes to onFailure with the server's status. Anything else goes to onError with the
		// response code, including exceptions already mapped by ErrorCode in GatewayHttpClient.
		if (response.getStatus() == ResponseStatus.SUCCESS) {
			if (callback != null) {
				callback.onSuccess();
			}
		}else{
			if (callback != null) {
				if (response.getResponseCode() == HttpURLConnection.HTTP_OK) {
					callback.onFailure(response.getStatus(), response.getMessage());
					DebugLogger.log(EMMLogLevel.ERROR, InitGatewayTask.class.getSimpleName()+" onFailure",param.toString()+" onPostExecute content:"+response.getData());
				}else{
					callback.onError(response.getResponseCode(), response.getMessage());
				}
			}
		}
	}

}
