/*
 * Logs a user in against the server and fetches a graphic verification code. verifyIdentity builds
 * the login form, optionally with an encoded password and the app's signature, and posts it. It
 * parses the JSON reply with parseData into an AuthResponse. On success or a tip status it saves
 * the name, device ID and token through EMMInternalUtil.saveUD before notifying the AuthCallback.
 * EMMInternalData.IS_V1_API chooses the endpoint and whether encoding is applied.
 * requestGraphicCode picks a stored secret-key entry, posts its number, and decodes the returned
 * bytes with invokeRC4 using that entry's key.
 */
package com.lanretia.tools;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.lanretia.base.EMMInternalData;
import com.lanretia.base.entity.EMMLicense;
import com.lanretia.base.util.SecureCheckUtil;
import com.lanretia.config.constant.Constants;
import com.lanretia.config.constant.ErrorCode;
import com.lanretia.config.constant.ResponseStatus;
import com.lanretia.config.util.URLBuilder;
import com.lanretia.https.EMMHttpsUtil;
import com.lanretia.https.callback.ResponseByteCallback;
import com.lanretia.https.entity.BaseResponse;
import com.lanretia.https.entity.EMMBaseResponse;
import com.lanretia.https.util.RequestUtil;
import com.lanretia.log.DebugLogger;
import com.lanretia.mdm.MDMUtils;
import com.lanretia.sandbox.EMMInternalUtil;
import com.lanretia.sandbox.util.P12Util;
import com.lanretia.tools.callback.AuthCallback;
import com.lanretia.tools.callback.EMMGraphicCodeCallback;
import com.lanretia.tools.entity.EMMInfo;
import com.lanretia.tools.entity.PIN;
import com.lanretia.tools.impl.ResponseCallbackImpl;
import com.lanretia.tools.response.AuthResponse;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.velnevik.emm.sdk.pattern.response.Arithsecretkey;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class EMMAuth{

	private static final String TAG = "EMMAuth";
	/**
	 * 验证emm用户的身份
	 * 
	 * @param loginname 用户名
	 * @param pwd 用户密码
	 * @param callBack 本次请求的回调
	 */
	public static void verifyIdentity(Context context,
                                      String loginname, String pwd, String imagecode, String isFirstLogin, String clientversion,
                                      AuthCallback callBack){
		// The global flag routes the call through the V1 endpoint, which always encodes; otherwise
		// the password is sent as typed to login.json.
		if(EMMInternalData.IS_V1_API){
			verifyIdentityV1(context, loginname, pwd, imagecode, isFirstLogin, clientversion, callBack);
		}else{
			verifyIdentity(context, loginname,pwd, imagecode, isFirstLogin, clientversion, false, "/emm-api/authorization/login.json",callBack);
		}
	}

	/**
	 * 验证emm用户的身份
	 *
	 * @param loginname 用户名
	 * @param pwd 用户密码
	 * @param callBack 本次请求的回调
	 */
	public static void verifyIdentityV1(Context context,
									  String loginname, String pwd, String imagecode, String isFirstLogin, String clientversion,
									  AuthCallback callBack){
		verifyIdentity(context, loginname, pwd, imagecode, isFirstLogin, clientversion, true, "/emm-api/authorization/loginV1.json",callBack);
	}

	/**
	 * 验证emm用户的身份
	 * 
	 * @param loginname 用户名
	 * @param pwd 用户密码
	 * @param callBack 本次请求的回调
	 */
	public static void verifyIdentity(final Context context, final String loginname, 
			final String pwd, String imagecode, final String isFirstLogin, String clientversion,
			boolean isEncrypt, String url, final AuthCallback callBack){
		// getDeviceID is what the server receives here, while saveUD below stores getRealDeviceID;
		// these are two separate calls.
		String muid = MDMUtils.getDeviceID(context);
		Map<String, String> params = new HashMap<String, String>();
		params.put("loginname", loginname);
		if(isEncrypt){
			// The password is encoded with the login name as key, and the app's current signature
			// goes along as strappidentity.
			String strappidentity = SecureCheckUtil.getCurSinature(context);
			String strPwd =  P12Util.RC4Encode(pwd, loginname);
			params.put("password", strPwd);
			params.put("strappidentity", strappidentity);
			DebugLogger.log(Log.DEBUG, TAG, "strappidentity："+strappidentity);
		}else{
			params.put("password", pwd);
		}
		params.put("uidmobiledevid", muid);
		params.put("devicetype", Constants.EMMPhoneType.PHONE_TYPE);
		params.put("isfirstlogin", isFirstLogin);
		params.put("strimagecode", imagecode);
		// The client timestamp is taken when the form is built, in milliseconds since the epoch.
		params.put("clientsubmittime", String.valueOf(System.currentTimeMillis()));
		params.put("clientversion", clientversion);
		EMMHttpsUtil.post(context, URLBuilder.buildURL(context) + url, params,
			new ResponseCallbackImpl(callBack) {
				@Override
				public void onSuccess(String content) {
					AuthResponse response = parseData(content);
					// 如果成功
					if (response.getStatus() == 2000) {
						// For status 2000 the credentials are saved under the name the user typed,
						// before the callback runs.
						EMMInternalUtil.saveUD(context, loginname, MDMUtils.getRealDeviceID(context), response.tokenid);
						if (callBack != null) {
							callBack.onSuccess(response);
						}
					}
					// 如果需要提示
					else if (ResponseStatus.isTipState(response.getStatus())) {
						// Tip states also count as a login. Statuses 6615 and 6617 try to show a
						// toast from the string resources license_out_of_date or license_limit. A
						// failed lookup is only logged, and the credentials are still saved and
						// onSuccess still called.
						try {
							switch (response.getStatus()) {
								case 6615 :
									// getIdentifier returns 0 for a missing resource, and
									// getString(0) then throws; the catch below absorbs this.
									Toast.makeText(context,context.getString(context.getResources().getIdentifier("license_out_of_date","string",context.getPackageName())),Toast.LENGTH_LONG).show();
									break;
								case 6617 :
									Toast.makeText(context,context.getString(context.getResources().getIdentifier("license_limit","string",context.getPackageName())),Toast.LENGTH_LONG).show();
									break;
							}
						}catch (Exception e){
							DebugLogger.log(Log.INFO, "EMMAuth", "verifyIdentity", e);
						}
						// When the server returns a login name, it replaces the typed one in the
						// saved credentials.
						if(TextUtils.isEmpty(response.loginname)){
							EMMInternalUtil.saveUD(context, loginname, MDMUtils.getRealDeviceID(context), response.tokenid);
						}else{
							DebugLogger.log(Log.INFO, "EMMAuth response.loginname", ""+response.loginname);
							EMMInternalUtil.saveUD(context, response.loginname, MDMUtils.getRealDeviceID(context), response.tokenid);
						}
						if (callBack != null) {
							callBack.onSuccess(response);
						}
					}
					// 请求异常
					else {
						// An empty server msg falls back to ErrorCode's text for -9.
						DebugLogger.log(Log.INFO, "EMMAuth onFailure", "verifyIdentity content:" + content);
						String msg;
						if(TextUtils.isEmpty(response.getMsg())){
							msg=ErrorCode.getMsg(-9);
						}else{
							msg=response.getMsg();
						}
						if (callBack != null) {
							callBack.onFailure(response.getStatus(), msg);
						}
					}
				}
			});
	}

	/**
	 * parse the data to save to object
	 * 
	 * @param data the response data
	 * @return the parsed response
	 */
	private static AuthResponse parseData(String data) {
		AuthResponse response = new AuthResponse();
		response.setRawData(data);
		try {
			JSONObject json = new JSONObject(data);
			if (json.has("msg")) {
				response.setMsg(json.getString("msg"));
			}
			if (json.has("status")) {
				response.setStatus(json.getInt("status"));
			}
			if (json.has("pin")) {
				PIN pin = new PIN();
				// "pin" is read as a string and then parsed. An empty value leaves the PIN at its
				// default level. A non-numeric value throws, and the outer catch then skips every
				// later field, including tokenid and license.
				String level = json.getString("pin");
				if(!TextUtils.isEmpty(level)){
					pin.setLevel(Integer.parseInt(json.getString("pin")));
				}
				response.pin = pin;
			}
			if (json.has("tokenid")) {
				response.tokenid = json.getString("tokenid");
			}
			if (json.has("strLicenseCustomer")) {
				response.strLicenseCustomer = json.getString("strLicenseCustomer");
			}
			if (json.has("app")) {
				EMMInfo info = new EMMInfo();
				// A malformed app object keeps the fields read before the failure, and the partial
				// EMMInfo is still attached.
				try{
					JSONObject app = json.getJSONObject("app");
					if (app.has("version")) {
						info.setVersion(app.getString("version"));
					}
					if (app.has("forceupdate")) {
						// Only the exact string "t" marks the update as forced.
						if (app.getString("forceupdate").equals("t")) {
							info.setForceUpdate(true);
						} else {
							info.setForceUpdate(false);
						}
					}
					if (app.has("downloadurl")) {
						info.setDownloadURL(app.getString("downloadurl"));
					}
					if (app.has("remark")) {
						info.setDescription(app.getString("remark"));
					}
				}catch (Exception e){

				}
				response.emmInfo = info;
			}
			if(json.has("license")){
				List<EMMLicense> list = new ArrayList<EMMLicense>();
				JSONArray jsonArray = json.getJSONArray("license");
				if(jsonArray != null){
					EMMLicense emmLicense;
					JSONObject object;
					int count = jsonArray.length();
					for(int i = 0; i < count; i++){
						// Every array element must be an object, and missing keys leave that field
						// unset. One bad element aborts the whole parse, so license stays
						// unassigned.
						object =jsonArray.getJSONObject(i);
						emmLicense = new EMMLicense();
						if(object.has("scope")){
							emmLicense.scope = object.getString("scope");
						}
						if(object.has("displayname")){
							emmLicense.displayname = object.getString("displayname");
						}
						if(object.has("customer")){
							emmLicense.customer = object.getString("customer");
						}
						list.add(emmLicense);
					}
				}
				response.license = list;
			}
		} catch (Exception e) {
			DebugLogger.log("EMMAuth", e);
		}
		return response;
	}

	public static void requestGraphicCode(final Context context,final EMMGraphicCodeCallback callback){
		Arithsecretkey arithsecretkey = null;
		Gson gson = new Gson();
		// Entries are stored as a JSON list under the shared container and key "arithsecretkey";
		// an absent value reads as empty and skips parsing.
		String arithsecretkeyStr = EMMInternalUtil.getShareFileContainer(context, "arithsecretkey").getString("arithsecretkey", "");
		if(!TextUtils.isEmpty(arithsecretkeyStr)){
			List<Arithsecretkey> arithsecretkeys = gson.fromJson(arithsecretkeyStr, new TypeToken<List<Arithsecretkey>>() {
			}.getType());
			if(arithsecretkeys != null && !arithsecretkeys.isEmpty()){
				// The entry chosen is the first one under Arithsecretkey's own natural ordering.
				Collections.sort(arithsecretkeys);
				arithsecretkey = arithsecretkeys.get(0);
			}
		}
		// When nothing is stored or the list is empty, a built-in entry numbered "1" is used.
		if(arithsecretkey == null){
			arithsecretkey = new Arithsecretkey();
			arithsecretkey.setInumber("1");
			arithsecretkey.setStrsecretkey("<DEFAULT_SECRET_KEY>");
		}
		final String secretkey = arithsecretkey.getStrsecretkey();
		final String url = URLBuilder.buildURL(context) + "/emm-api/authorization/checkCode.json";
		Map<String, String> param = new HashMap<String, String>();
		// Only the entry number is sent; the key stays on the device and decodes the reply.
		param.put("inumber", arithsecretkey.getInumber());
		EMMHttpsUtil.post(context,url,param,new ResponseByteCallback(){

			@Override
			public void onStart() {
				if(callback!=null){
					callback.onStart();
				}
			}

			@Override
			public void onError(int errorNo) {
				if(callback!=null){
					callback.onError(errorNo, ErrorCode.getMsg(errorNo));
				}
			}

			@Override
			public void onSuccess(BaseResponse response) {
				// A byte body is treated as the encoded image; otherwise the text body is parsed
				// as a status and message failure.
				if(response.getBytes() != null){
					InputStream sbs = new ByteArrayInputStream(response.getBytes());
					ByteArrayOutputStream os=new ByteArrayOutputStream();
					try {
						// A decode failure is only printed, and onSuccess still receives whatever
						// bytes were written, possibly none.
						invokeRC4(secretkey, sbs, os);
					} catch (Exception e) {
						e.printStackTrace();
					}
					callback.onSuccess(os.toByteArray());
				}else{
					EMMBaseResponse baseResponse = RequestUtil.parseData(EMMBaseResponse.class, response.getResult());
					callback.onFailure(baseResponse.status, baseResponse.getMsg());
				}
			}
		});

	}
	/**
	 * Builds a 256-entry permutation from the key and XORs each input byte with a keystream byte
	 * drawn from it. Because XOR undoes itself, the same routine both encodes and decodes.
	 */
	private static void invokeRC4(String aKey, InputStream is, OutputStream os) throws Exception {

		int[] iS = new int[256];
		byte[] iK = new byte[256];
		for (short i = 0; i < 256; i++) {
			iS[i] = i;
		}
		for (short i = 0; i < 256; i++) {
			// Key characters repeat cyclically, truncated to their low 8 bits; a 3-character key
			// fills positions 0,1,2,0,1,2 and so on.
			iK[i] = (byte) (aKey.charAt(i % aKey.length()));
		}
		short j = 0;
		int iSwap = 0;
		// The loop advances j by the current entry plus the key byte, modulo 256, and swaps
		// entries i and j.
		for (short i = 0; i < 255; i++) {
			// 刷新iJ
			j = (short) ((j + iS[i] + iK[i]) % 256);
			// 交换s[i]和s[j]
			iSwap = iS[i];
			iS[i] = iS[j];
			iS[j] = iSwap;
		}

		int iY;
		/** *********************************************加密**********************************************************************************************/
		byte[] bis = new byte[1024];
		int ilen = 0;
		// Input is read up to 1024 bytes at a time. Counters i and j restart for each chunk, but
		// the permutation carries over from the previous chunk.
		while ((ilen = is.read(bis)) != -1) {
			byte[] bos = new byte[ilen];
			short i = 0;
			j = 0;
			for (int x = 0; x < ilen; x++) {
				i = (short) ((i + (short) 1) % 256);
				j = (short) ((j + iS[i]) % 256);
				iSwap = iS[i];
				iS[i] = iS[j];
				iS[j] = iSwap;
				// The keystream byte is the permutation entry at the sum of the two just-swapped
				// entries, modulo 256; for example, 200 and 100 give index 44.
				int t = (iS[i] + (iS[j] % 256)) % 256;
				iY = iS[t];
				bos[x] = (byte) (bis[x] ^ iY);
			}
			// Exactly ilen bytes are written per chunk, so the output is always the same length as
			// the input.
			os.write(bos);
		}
	}
}
