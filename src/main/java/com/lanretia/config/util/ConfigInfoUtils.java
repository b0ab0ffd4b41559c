/*
 * Reads and writes string settings through PersistentDataHelper, and fills gaps in seven server
 * keys from the shared ServerConfig.
 */
package com.lanretia.config.util;

import android.content.Context;
import android.text.TextUtils;

import com.lanretia.log.DebugLogger;
import com.lanretia.log.EMMLogLevel;

/**
 * 配置信息读写工具
 */
public class ConfigInfoUtils {
	
	public static final String ConfigFileName = "emm_configinfo";
	
	public static boolean saveConfig(Context context , String key , String value){
		return PersistentDataHelper.getInstance(context).saveData(key, value);
	}
	
	/**
	 * Returns the empty string for a null context. A stored value that is empty or the text null
	 * counts as missing; for the seven server keys the matching ServerConfig field is used instead
	 * and, if it is non-empty, written back so later reads find it in storage.
	 */
	public static String getConfigValue(Context context , String key){
		String value = "";
		if(context == null){
			DebugLogger.log(EMMLogLevel.ERROR, ConfigInfoUtils.class.getSimpleName(), "getConfigValue context=null");
		}else{
			value = PersistentDataHelper.getInstance(context).getData(key, "").toString();
			if(TextUtils.isEmpty(value) || "null".equals(value)){
				switch (key) {
				case "serverip":
					value = ServerConfig.getInstance().emmServer;
					break;
				case "serverport":
					value = ServerConfig.getInstance().emmApiPort;
					break;
				case "mdmserverport":
					value = ServerConfig.getInstance().emmMDMPort;
					break;
				case "gateway_server_port":
					value = ServerConfig.getInstance().emmGatewayPort;
					break;
				case "socket_server_port":
					value = ServerConfig.getInstance().emmPorxySocketPort;
					break;
				case "tunnel_server_ip":
					value = ServerConfig.getInstance().emmTunnelHost;
					break;
				case "tunnel_server_port":
					value = ServerConfig.getInstance().emmTunnelPort;
					break;
				// Any other key keeps what was read, so a stored text null comes back unchanged.
				default:
					break;
				}
				if(!TextUtils.isEmpty(value)){
					PersistentDataHelper.getInstance(context).saveData(key, value);
				}
			}
		}
		return value;
	}
	
}
