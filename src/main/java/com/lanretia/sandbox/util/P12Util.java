/*
 * Loads a PKCS12 key store from a file in the app's private files directory, where it is stored as
 * Base64 text over RC4-encrypted bytes keyed by a PIN, and keeps the store in static state for
 * later key lookups. init builds the store password from the user name and device ID, decrypts the
 * file with the PIN and loads it through the BC provider, trying a second password form if the
 * first fails. On success it sets up the sandbox and sets isInit; on failure it deletes the file.
 * getKeyStore, getPublicKey and getPrivateKey read the shared static keyStore and strFilePwd, so
 * they return null until init succeeds. updateP12FilePassword rewraps the file under a new PIN,
 * and deleteFile removes it and resets the state.
 */
package com.lanretia.sandbox.util;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.lanretia.log.DebugLogger;
import com.lanretia.sandbox.EMMInternalUtil;

import it.sauronsoftware.base64.Base64;

import org.bouncycastle.asn1.ASN1Primitive;
import org.bouncycastle.asn1.pkcs.Pfx;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.cert.Certificate;
import java.util.Enumeration;

/**
 * 证书工具类
 *
 */
public class P12Util {

	private static final String TAG = "P12Util";
	/**
	 * Shared by every caller; null until init loads it, and set back to null when init fails or
	 * deleteFile runs.
	 */
	private static KeyStore keyStore = null; // 私钥库

	/**
	 * Holds whichever password actually loaded the store, and getPrivateKey reuses it to read the
	 * key entry.
	 */
	private static String strFilePwd = null;
	public static final String FILE_NAME = "cert.p12";
	/**
	 * Set to true only after keyStore.load finished and the sandbox was initialized.
	 */
	private static boolean isInit = false;

	public static boolean isInit() {
		return isInit;
	}

	/**
	 * 初始化证书
	 * @param context 上下文
	 * @param pinPwd 证书密码
	 */
	public static void init(Context context, String pinPwd) {
		String userName = EMMInternalUtil.getUsername(context);
		DebugLogger.log(Log.INFO, TAG, "p12 init 用户名：" + (TextUtils.isEmpty(userName) ? "" : userName));
		String deviceId = EMMInternalUtil.getDeviceID(context);
		DebugLogger.log(Log.INFO, TAG, "p12 init 设备ID：" + (TextUtils.isEmpty(deviceId) ? "" : deviceId));
		//判空
		if (TextUtils.isEmpty(userName) || TextUtils.isEmpty(deviceId)) {
			// Without both values no store password can be built, so init returns silently and
			// leaves the existing state as it was.
			return;
		}
		// Once init has succeeded, later calls do nothing; deleteFile must run first to force a
		// reload.
		if (keyStore != null && isInit) { //已经初始化证书
			return;
		}
		// The first password form is the MD5 string of the user name with the raw device ID
		// appended.
		strFilePwd = MD5FileUtil.getMD5String(userName) + deviceId;
		DebugLogger.log(Log.INFO, TAG, "p12 init strFilePwd：" + (TextUtils.isEmpty(strFilePwd) ? "" : "******"));
		InputStream inputStream = null;		//读文件流
		ByteArrayInputStream is = null; // 解码后证书流
		try {
			File cert = new File(getCertFilePath(context));
			// A missing file or an empty PIN returns without touching keyStore or deleting
			// anything.
			if (!cert.exists() || TextUtils.isEmpty(pinPwd)) {
				DebugLogger.log(Log.INFO, TAG, ">>>>p12 file is not exist or empty");
				return;
			}
			if (keyStore != null && isInit) { //已经初始化证书
				DebugLogger.log(Log.INFO, TAG, ">>>>>p12 init keyStore!=null：" + (keyStore != null) + "isInit：" + isInit);
				return;
			}
			// If the BC provider is not registered this throws, and the catch below deletes the
			// certificate file.
			keyStore = KeyStore.getInstance("PKCS12", "BC");
			inputStream = new FileInputStream(cert);
			// ISO-8859-1 maps each byte to one char in the range 0 to 255, so the Base64-decoded
			// bytes pass through the String form of invokeRC4 and back to bytes unchanged.
			String strDecode = invokeRC4(Base64.decode(new String(toByteArray(inputStream), "iso-8859-1"), "iso-8859-1"), pinPwd);
			is = new ByteArrayInputStream(strDecode.getBytes("iso-8859-1"));
			try {
				// A blank password is passed as null, which loads the store without a password.
				keyStore.load(is, strFilePwd == null || strFilePwd.trim().equals("") ? null : strFilePwd.toCharArray());
			} catch (Exception e) {
				//如果md5方式加载异常，采用明文方式重新加载
				DebugLogger.log(Log.INFO, TAG, "p12 init-----", e);
				// The stream is closed here, so a fresh stream over the same decrypted text is
				// built below, together with a fresh KeyStore instance.
				is.reset();
				is.close();
				//重置
				keyStore = KeyStore.getInstance("PKCS12", "BC");
				// The fallback password is the plain user name followed by the device ID, without
				// MD5; if this load also throws, the outer catch handles it.
				strFilePwd = EMMInternalUtil.getUsername(context) + EMMInternalUtil.getDeviceID(context);
				DebugLogger.log(Log.INFO, TAG, "p12 init change no md5 strFilePwd：" + (TextUtils.isEmpty(strFilePwd) ? "" : "******"));
				is = new ByteArrayInputStream(strDecode.getBytes("iso-8859-1"));
				//再执行加载证书
				keyStore.load(is, strFilePwd.toCharArray());
			}
			// The sandbox is initialized only after the store has loaded.
			EMMInternalUtil.initSandbox(context);
			isInit = true;
			DebugLogger.log(Log.INFO, TAG, "p12 初始化证书成功");
		} catch (Exception e) {
			// Any failure, including a wrong PIN, deletes the file, so later init calls stop at
			// the exists check until a new file is written.
			File cert = new File(getCertFilePath(context));
			keyStore = null;
			isInit = false;
			if (cert.exists()) {
				cert.delete();
			}
			DebugLogger.log(Log.INFO, TAG, "p12 init 异常中 strFilePwd：" + (strFilePwd == null ? null : "******"), e);
		} finally {
			if (inputStream != null) {
				try {
					inputStream.close();
				} catch (IOException e1) {
					e1.printStackTrace();
				}
			}

			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Creates the file if needed and overwrites its contents; I/O errors are printed, not thrown.
	 */
	public static void write(byte[] bytes, File file){
		if(!file.exists()){
			try {
				file.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		if(bytes == null)
			throw new NullPointerException("bytes is null");
		if(file == null)
			throw new NullPointerException("file is null");
		BufferedOutputStream bufferOutput = null;
		try {
			  bufferOutput=new BufferedOutputStream(new FileOutputStream(file));
			  bufferOutput.write(bytes);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally{
			if(bufferOutput != null){
				try {
					bufferOutput.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * 转字节数组
	 *
	 * @param inputStream 输入流
	 * @return 字节数组
	 * @throws IOException
	 */
	public static byte[] toByteArray(InputStream inputStream) throws IOException {
		// Reads in 1024-byte chunks until read returns -1; closing the buffered wrapper in finally
		// also closes the stream that was passed in.
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		BufferedInputStream in = null;

		try {
			in = new BufferedInputStream(inputStream);
			int buf_size = 1024;
			byte[] buffer = new byte[buf_size];
			int len = 0;

			while (-1 != (len = in.read(buffer, 0, buf_size))) {
				bos.write(buffer, 0, len);
			}
			return bos.toByteArray();
		} catch (IOException e) {
			e.printStackTrace();
			throw e;
		} finally {
			try {
				in.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			bos.close();
		}
	}

	/**
	 * @param str
	 *            编码的字符串
	 * @param key
	 *            编码所需秘钥
	 * @return
	 */
	public static String RC4Encode(String str, String key) {
		try {
			// Encrypts the UTF-8 bytes with RC4 and returns them as Base64 text, or null on any
			// exception; RC4Decode reverses both steps.
			byte[] ary = invokeRC4(str.getBytes("UTF-8"), key);
			return new String(Base64.encode(ary));
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * @param str
	 *            解码的字符串
	 * @param key
	 *            解码所需秘钥
	 * @return
	 */
	public static String RC4Decode(String str, String key) {
		try {
			byte[] ary = Base64.decode(str.getBytes());
			return new String(invokeRC4(ary, key), "UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/*-------------------------------------------------------------------------
	EncryDecrypt - a simple implementation of the RC4 method
	-------------------------------------------------------------------------
	Description: With this function you can encrypt or decrypt data using
	            the RC4 algorithm
	Arguments:
	            aInput      byte[] - The data to encrypt or decrypt
	            aKey        String - Key to be used
	Return value: The resulting bytes
	-------------------------------------------------------------------------*/
	public static byte[] invokeRC4(byte[] aInput, String aKey) {
		// Because output is input XOR a keystream that depends only on the key and the position,
		// the same call both encrypts and decrypts.
		int[] iS = new int[256];
		byte[] iK = new byte[256];

		for (int i = 0; i < 256; i++)
			iS[i] = i;

		// The key is repeated to fill 256 entries, and each char keeps only its low 8 bits; an
		// empty key makes i % 0 throw ArithmeticException.
		for (short i = 0; i < 256; i++)
			iK[i] = (byte) aKey.charAt(i % aKey.length());

		for (int i = 0, j = 0; i < 255; i++) {
			j = (j + iS[i] + iK[i]) % 256;
			int temp = iS[i];
			iS[i] = iS[j];
			iS[j] = temp;
		}

		int i = 0;
		int j = 0;

		byte[] inputs = aInput;
		byte[] outputs = new byte[inputs.length];

		// Each step swaps two state entries and XORs the input byte with S[(S[i] + S[j]) % 256].
		for (short x = 0; x < inputs.length; x++) {
			i = (i + 1) % 256;
			j = (j + iS[i]) % 256;
			int temp = iS[i];
			iS[i] = iS[j];
			iS[j] = temp;
			int t = (iS[i] + (iS[j] % 256)) % 256;
			int iY = iS[t];
			char cy = (char) iY;
			outputs[x] = (byte) (inputs[x] ^ cy);
		}

		return outputs; // Return the result
	}

	/**
	 * Produces the same keystream as the byte version, but XORs chars; keystream values stay below
	 * 256, so chars from ISO-8859-1 text stay in that range.
	 */
	public static String invokeRC4(String aInput, String aKey) {
		int[] iS = new int[256];
		byte[] iK = new byte[256];

		for (int i = 0; i < 256; i++)
			iS[i] = i;

		for (short i = 0; i < 256; i++)
			iK[i] = (byte) aKey.charAt(i % aKey.length());

		for (int i = 0, j = 0; i < 255; i++) {
			j = (j + iS[i] + iK[i]) % 256;
			int temp = iS[i];
			iS[i] = iS[j];
			iS[j] = temp;
		}

		int i = 0;
		int j = 0;

		char[] inputs = aInput.toCharArray(); // Create a char array from input
												// string
		char[] outputs = new char[inputs.length]; // Create the output array

		for (short x = 0; x < inputs.length; x++) {
			i = (i + 1) % 256;
			j = (j + iS[i]) % 256;
			int temp = iS[i];
			iS[i] = iS[j];
			iS[j] = temp;
			int t = (iS[i] + (iS[j] % 256)) % 256;
			int iY = iS[t];
			char cy = (char) iY;
			outputs[x] = (char) (inputs[x] ^ cy);
		}// Xor each char from input with encryptionKey to create the output str

		return new String(outputs); // Return the result
	}

	/**
	 * 获取p12证书
	 */
	public static KeyStore getKeyStore() {
		// Returns the shared instance, which is null before a successful init or after deleteFile.
		return keyStore;
	}

	/**
	 * 更新P12证书密码
	 * @param oldPwd
	 * @param newPwd
	 */
	public static void updateP12FilePassword(Context context, String oldPwd, String newPwd) {
		InputStream certIs = null;
		OutputStream pkcs12OutputStream = null;
		try {
			// Only the PIN-based RC4 wrapping changes here; the store password and the already
			// loaded keyStore stay the same.
			File oldFile = new File(getCertFilePath(context));
			certIs = new FileInputStream(oldFile);
			String strDecode = invokeRC4(Base64.decode(new String(toByteArray(certIs), "iso-8859-1"), "iso-8859-1"), oldPwd);
			// A wrong old password decrypts to bytes that are no PKCS12 file: this throws before the file is written.
			Pfx.getInstance(ASN1Primitive.fromByteArray(strDecode.getBytes("iso-8859-1")));
			// Encrypts with the new PIN, then Base64-encodes so the file keeps the format that
			// init reads.
			String strEncode = invokeRC4(strDecode, newPwd);
			strEncode = Base64.encode(strEncode, "iso-8859-1");
			// Opening the output stream truncates the file, so it is opened only after reading and
			// validation have succeeded; failures before this point leave the file untouched.
			pkcs12OutputStream = new FileOutputStream(oldFile);
			pkcs12OutputStream.write(strEncode.getBytes("iso-8859-1"));
			pkcs12OutputStream.flush();
			DebugLogger.log(Log.INFO, TAG, "修改证书密码成功");
		} catch (Exception e) {
			DebugLogger.log(Log.INFO, TAG, e);
		} finally {
			if (pkcs12OutputStream != null) {
				try {
					pkcs12OutputStream.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			if (certIs != null) {
				try {
					certIs.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * 获取公钥
	 * @return PublicKey
	 * @throws KeyStoreException
	 */
	public static PublicKey getPublicKey() throws KeyStoreException {
		// Uses the certificate of the first alias only.
		if (keyStore == null) {
			return null;
		}
		Enumeration<String> enuml = keyStore.aliases();
		String keyAlias = null;
		if (enuml.hasMoreElements()) {
			keyAlias = enuml.nextElement();
		}
		Certificate cert = keyStore.getCertificate(keyAlias);
		PublicKey pubkey = cert.getPublicKey();
		return pubkey;
	}

	/**
	 * 获取私钥
	 * @return PrivateKey
	 * @throws Exception
	 */
	public static PrivateKey getPrivateKey() throws Exception {
		if (keyStore == null) {
			return null;
		}
		Enumeration<String> enumeration = keyStore.aliases();
		String keyAlias = null;
		// Stops at the first alias that holds a private key entry, using strFilePwd as the entry
		// password, so it depends on the password that init recorded.
		while (enumeration.hasMoreElements()) {
			keyAlias = enumeration.nextElement();
			KeyStore.PasswordProtection passwordProtection = new KeyStore.PasswordProtection(strFilePwd.toCharArray());
			KeyStore.Entry keyEntry = keyStore.getEntry(keyAlias, passwordProtection);
			//私钥
			if (keyEntry instanceof KeyStore.PrivateKeyEntry) {
				break;
			}
		}
		PrivateKey prikey = (PrivateKey) keyStore.getKey(keyAlias, strFilePwd.toCharArray());
		DebugLogger.log(Log.INFO, TAG, "getPrivateKey:" + (prikey != null));
		return prikey;
	}

	/**
	 * 获取p12证书的路径
	 * @param context
	 * @return p12证书的路径
	 */
	public static String getCertFilePath(Context context) {
		// Stored in the app's private files directory, for example <filesDir>/cert.p12.
		return context.getFilesDir().getPath() + "/" + FILE_NAME;
	}

	/**
	 * 删除旧的证书文件
	 * @param context
	 *            应用上下文
	 */
	public static void deleteFile(Context context) {
		// Also clears keyStore and isInit, so the next init call loads the store again instead of
		// returning early.
		File file = new File(getCertFilePath(context));
		if (file.exists()) {
			file.delete();
		}
		keyStore = null;
		isInit = false;
	}
}
