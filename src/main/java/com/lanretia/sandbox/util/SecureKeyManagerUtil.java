/*
 * Stores a string-to-string map of random keys in one private app file as JSON, which is
 * RSA-encrypted with the public key from P12Util and then Base64-encoded. writeFile encrypts the
 * text and overwrites the whole file. readFile reverses that with the matching private key and
 * yields an empty string when any step throws. getSecureKey reads the map and, on a miss, creates
 * a 48-character value with createRandomCharData and writes the whole map back; isExistSecureKey
 * only reads. The deleteSecureKey overloads rewrite the map without the given keys, deleteFile
 * drops the file, and only getSecureKey and isExistSecureKey are synchronized on the class.
 */
package com.lanretia.sandbox.util;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.lanretia.base.EMMInternalData;
import com.lanretia.log.DebugLogger;
import com.lanretia.sandbox.EMMInternalUtil;
import com.lanretia.sandbox.crypto.Base64Utils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class SecureKeyManagerUtil {

	private final static String TAG = "SecureKeyManagerUtil";

	/**
	 * readFile, writeFile and deleteFile all resolve this one name under getFilesDir(), so every
	 * stored key lives in this single file, and renaming it makes existing keys unreachable.
	 */
	private static final String FILE_NAME = "cert.ini";

	/**
	 * Replaces the entire file with the encrypted content. Any exception is logged and false is
	 * returned, so the caller knows that nothing was saved.
	 */
	private static boolean writeFile(final Context context, String content) {
		if(P12Util.isInit()){
			P12Util.init(context, EMMInternalData.pin);
		}
		try {
			new OutputStreamWriter(System.out).close();
		} catch (IOException e) {
		}

		FileOutputStream fout = null;
		try {
			DebugLogger.log(Log.INFO,TAG,">>writefile length: " + content.length());
			// MODE_PRIVATE without append truncates the file on open, so it is opened only after
			// encryption has succeeded.
			PublicKey publickey = P12Util.getPublicKey();
			byte[] cryptData = RSAUtil.encryptData(content.getBytes("UTF-8"),publickey);
			// Base64 turns the cipher bytes into ASCII text, so the default-charset conversion
			// below and new String(buffer) in readFile give back the same characters.
			String cryptDataStr2 = new String(Base64Utils.encode(cryptData));
			DebugLogger.log(Log.INFO,TAG,">>writefile crypt str: " + cryptDataStr2);
			byte bytes[] = cryptDataStr2.getBytes();

			fout = context.openFileOutput(FILE_NAME, Context.MODE_PRIVATE);
			fout.write(bytes);
			fout.flush();
			// True is returned only after write and flush succeed; an exception from close in the
			// finally block is printed but does not change that result.
			return true;
		} catch (Exception e) {
			DebugLogger.log(Log.INFO,TAG, "保存密钥文件失败",e);
			return false;
		} finally {
			if (fout != null) {
				try {
					fout.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Reads the whole file, Base64-decodes it, decrypts it with P12Util's private key and decodes
	 * it as UTF-8, the reverse of writeFile. Any exception is only logged and the result stays "",
	 * so callers treat an unreadable file the same as an empty store.
	 */
	private static String readFile(Context context) {
		if(P12Util.isInit()){
			P12Util.init(context, EMMInternalData.pin);
		}
		// A missing file is created empty so openFileInput below can open it; if creation fails,
		// the stack trace is printed and the later open fails into the catch.
		File file = new File(context.getFilesDir().getPath() + "/" + FILE_NAME);
		if (!file.exists()) {
			try {
				file.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		FileInputStream fis = null;
		byte buffer[] = null;
		String temp = "";
		try {
			fis = context.openFileInput(FILE_NAME);
			buffer = new byte[fis.available()];
			fis.read(buffer);
			String cryptDataStr2 = new String(buffer);
			PrivateKey privateKey = P12Util.getPrivateKey();
			byte[] decryptData = RSAUtil.decryptData(Base64Utils.decode(cryptDataStr2),privateKey);
			String decryptDataStr = new String(decryptData,"UTF-8");
			temp = new String(decryptDataStr);
			DebugLogger.log(Log.INFO,TAG,">>readfile decrypt length: " + temp.length());
		} catch (Exception e) {
			// After this path getSecureKey sees an empty map, and its next save replaces the file
			// with a map that holds only the new entry.
			DebugLogger.log(Log.INFO,TAG,"getKeyStore==null?:"+ (P12Util.getKeyStore()==null) + "readFile has a error username:"+ EMMInternalUtil.getUsername(context)+" deviceid:"+ EMMInternalUtil.getDeviceID(context),e);
		} finally {
			if (fis != null) {
				try {
					fis.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return temp;
	}

	/**
	 * 获取密钥
	 * 
	 * @param context
	 * @param key
	 *            应用包名
	 * @return
	 */
	public synchronized static String getSecureKey(Context context, String key) {
		String res = "";
		String secureKeyStr = readFile(context);
		Gson gson = new Gson();
		Map<String, String> secureKeyMap = null;
		// Empty text covers a missing, empty or undecryptable file, and each of these starts from
		// a new empty map.
		if (TextUtils.isEmpty(secureKeyStr)) {
			secureKeyMap = new HashMap<String, String>();
		} else {
			DebugLogger.log(Log.VERBOSE,TAG, "secureKeyMap>> length: " + secureKeyStr.length());
			// Unlike in isExistSecureKey and deleteSecureKey, a JSON parse exception is not caught
			// here and reaches the caller.
			secureKeyMap = gson.fromJson(secureKeyStr,
					new TypeToken<Map<String, String>>() {
					}.getType());
		}
		res = secureKeyMap.get(key);
		// A missing or empty stored value both lead to a new 48-character key, which is persisted
		// before it is returned; a key that could not be saved is not returned ("" instead).
		if (TextUtils.isEmpty(res)) {
			res = createRandomCharData(48);
			secureKeyMap.put(key, res);
			// The whole map, every other key included, is serialized and encrypted again, so each
			// new key costs one full rewrite of the file.
			String str = gson.toJson(secureKeyMap);
			if (!writeFile(context, str)) {
				res = "";
			}
		}
		return res;
	}

	/**
	 * 判断当前包名是否存在密钥
	 * 
	 * @param context
	 * @param key
	 *            应用包名
	 * @return 存在密钥返回true，不存在密钥返回false
	 */
	public synchronized static boolean isExistSecureKey(Context context,
			String key) {
		String res = "";
		String secureKeyStr = readFile(context);
		Gson gson = new Gson();
		Map<String, String> secureKeyMap = null;
		if (TextUtils.isEmpty(secureKeyStr)) {
			secureKeyMap = new HashMap<String, String>();
		} else {
			try {
				secureKeyMap = gson.fromJson(secureKeyStr,
						new TypeToken<Map<String, String>>() {
						}.getType());
			} catch (Exception e) {
				DebugLogger.log(Log.INFO,TAG, ">>>>>the secureKey jsonStr length = " + secureKeyStr.length());
				DebugLogger.log(Log.INFO,TAG, e);
				// Malformed JSON is logged and treated as holding no keys, so the method answers
				// false instead of throwing.
				secureKeyMap = new HashMap<String, String>();
			}

		}
		res = secureKeyMap.get(key);
		// An entry stored as "" counts as absent, the same test getSecureKey uses before replacing
		// it.
		if (TextUtils.isEmpty(res)) {
			return false;
		} else {
			return true;
		}
	}

	/**
	 * Builds a string of exactly length characters drawn from digits, upper-case and lower-case
	 * ASCII letters; zero or a negative length gives "".
	 */
	public static String createRandomCharData(int length) {
		StringBuilder sb = new StringBuilder();
		Random rand = new SecureRandom();
		Random randdata = new SecureRandom();
		int data = 0;
		for (int i = 0; i < length; i++) {
			// The class is picked first with equal odds and then a member within it, so each digit
			// has chance 1/30 and each letter 1/78 per position. For example, index 1 with
			// randdata giving 2 yields 65 + 2 = 67, which is 'C'.
			int index = rand.nextInt(3);
			// 目的是随机选择生成数字，大写字母，小写字母
			switch (index) {
			case 0:
				data = randdata.nextInt(10);
				sb.append(data);
				break;
			case 1:
				data = randdata.nextInt(26) + 65;
				sb.append((char) data);
				break;
			case 2:
				data = randdata.nextInt(26) + 97;
				sb.append((char) data);
				break;
			default:
				break;
			}
		}
		return sb.toString();
	}

	/**
	 * Leaves the file untouched when it reads as empty or does not parse. Otherwise it rewrites the
	 * file without the entry for packageName.
	 */
	public static void deleteSecureKey(Context context, String packageName){
		String secureKeyStr = readFile(context);
		Gson gson = new Gson();
		Map<String, String> secureKeyMap = null;
		if (!TextUtils.isEmpty(secureKeyStr)) {
			try {
				secureKeyMap = gson.fromJson(secureKeyStr,
						new TypeToken<Map<String, String>>() {
						}.getType());
			} catch (Exception e) {
				DebugLogger.log(Log.INFO,TAG, ">>>>>secureKey jsonStr length = "
						+ secureKeyStr.length());
				DebugLogger.log(Log.INFO,TAG, e);
				return;
			}

			secureKeyMap.remove(packageName);
			String str = gson.toJson(secureKeyMap);
			writeFile(context, str);
		}
	}
	
	/**
	 * 根据列表删除包名
	 * @param context
	 * @param packageNameList
	 */
	public static void deleteSecureKey(Context context, List<String> packageNameList){
		String secureKeyStr = readFile(context);
		Gson gson = new Gson();
		Map<String, String> secureKeyMap = null;
		// A null or empty list skips parsing and writing, although the file has already been read
		// above, and created if it was missing.
		if (!TextUtils.isEmpty(secureKeyStr) && packageNameList != null && !packageNameList.isEmpty()) {
			try {
				secureKeyMap = gson.fromJson(secureKeyStr,
						new TypeToken<Map<String, String>>() {
						}.getType());
			} catch (Exception e) {
				DebugLogger.log(Log.INFO,TAG, ">>>>>secureKey jsonStr length = "
						+ secureKeyStr.length());
				DebugLogger.log(Log.INFO,TAG, e);
				return;
			}

			// The whole list is removed in memory and written once; duplicate or absent names have
			// no further effect.
			for (String packageName : packageNameList) {
				secureKeyMap.remove(packageName);
			}
			String str = gson.toJson(secureKeyMap);
			writeFile(context, str);
		}
	}
	
	/**
	 * After deletion the next readFile recreates an empty file, so getSecureKey issues fresh
	 * values for every key it is asked for.
	 */
	public static void deleteFile(Context context){
		File file = new File(context.getFilesDir().getPath() + "/" + FILE_NAME);
		if(file.exists()){
			file.delete();
		}
	}
}
