/*
 * Holds per-appcode gateway tokens in a static in-memory map keyed appcode-http_token and
 * appcode-socket_token, so they last only as long as the process and are shared by all callers.
 * GatewayHttpClient fills both after a successful auth reply. The token methods do not read their
 * Context arguments.
 */
package com.lanretia.gateway.util;

import android.content.Context;

import com.lanretia.sandbox.EMMSandboxUtil;
import com.lanretia.sandbox.container.DataContainer;

import java.util.HashMap;
import java.util.Map;

public class GatewayDataUtil {

	private static DataContainer dataContainer;
	private static Map<String,String> tokenMap = new HashMap<>();
	/**
	 * Creates the emm_gateway container once, from the application context. The second null check
	 * under the class lock keeps concurrent first calls from building two instances.
	 */
	private static DataContainer getDataContainer(Context context) {
		if (dataContainer == null) {
			synchronized (GatewayDataUtil.class) {
				if (dataContainer == null) {
					dataContainer = EMMSandboxUtil
							.getDataContainer(context.getApplicationContext(),
									"emm_gateway");
				}
			}
		}
		return dataContainer;
	}
	
	public static String getHttpToken(Context context,String appcode){
		String token = tokenMap.get(appcode+"-http_token");
		return token;
	}
	
	public static void setHttpToken(Context context,String appcode,String tokenData){
		tokenMap.put(appcode+"-http_token", tokenData);
	}
	
	public static String getSocketToken(Context context,String appcode){
		String token = tokenMap.get(appcode+"-socket_token");
		return token;
	}
	
	public static void setSocketToken(Context context,String appcode,String tokenData){
		tokenMap.put(appcode+"-socket_token", tokenData);
	}
}
