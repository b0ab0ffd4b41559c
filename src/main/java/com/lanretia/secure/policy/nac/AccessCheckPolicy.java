/*
 * Holds the code values used by access-check rules (match modes, rule types, result codes and
 * activity class names) and fetches the NAC server address into the stored config.
 */
package com.lanretia.secure.policy.nac;

import android.content.Context;

import com.lanretia.https.EMMHttpsUtil;
import com.lanretia.sandbox.util.StringUtil;

import java.util.HashMap;
import java.util.Map;

public class AccessCheckPolicy {
	
	// 输出log的TAG
	public static final String TAG = "AccessCheckPolicy";
	
	//模糊匹配
	public static final String FUZZY_MATCH = "0";
	
	//精确匹配
	public static final String EXACT_MATCH = "1";
	
	//禁止安装应用
	public static final String ITYPE_BAN_INSTALL = "1";
	
	//禁止运行应用
	public static final String ITYPE_BAN_RUN = "2";
	
	//必须安装应用
	public static final String ITYPE_MUST_INSTALL = "3";
	
	//必须运行应用
	public static final String ITYPE_MUST_RUN = "4";
	
	//必须安装应用(安装检测到病毒)
	public static final String ITYPE_INSTALL_VIRUS = "5";

	//运行检测到病毒.
	public static final String ITYPE_RUN_VIRUS = "6";
	
	//NAC校验成功
	public static final int CHECK_OK = 0;
	
	//NAC校验不通过
	public static final int CHECK_NO = 1;
	
	//校验错误页activity路径
	public static final String ACTIVITY_CLASS_NAME = "com.seldarex.mobilemanager.module.secpolicy.accesscheck.activity.AccessCheckActivity";
	
	//LoginActivity路径
	public static final String LOGIN_ACTIVITY_CLASS_NAME = "com.seldarex.mobilemanager.module.login.LoginActivity";
	
	public static final String KEY_NACCIP = "naccip";
	
	/**
	 * 设置naccip
	 */
	public static void setNaccIp(Context context) {
		// Follows the redirect of the configured strnaccipurl, reads its naccip query parameter,
		// and saves it as strnaccip only when it is a non-blank IP. On any exception, or a blank
		// or invalid value, the stored config is left as it was.
		try {
			String url = EMMHttpsUtil.getRedirectUrl(EMMConfigUtils.getConfigItemFormAssets(context, "strnaccipurl"), new HashMap<String, String>());
			String ip = EMMHttpsUtil.getUrlParam(url, KEY_NACCIP);
			if (StringUtil.isNotBlank(ip) && IPUtil.isIP(ip)) {
				Map<String, String> temp = new HashMap<>();
				temp.put("strnaccip", ip);
				EMMConfigUtils.saveConfig2Data(context, temp);
			}
		} catch (Exception e) {
		}
	}
}
