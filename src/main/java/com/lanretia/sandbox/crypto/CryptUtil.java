package com.lanretia.sandbox.crypto;

import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;

import com.lanretia.log.DebugLogger;
import com.lanretia.log.EMMLogLevel;
import com.lanretia.sandbox.EMMInternalUtil;
import com.lanretia.sandbox.container.SharedPreEditor;
import com.lanretia.sandbox.container.SharedPreFile;
import com.lanretia.sandbox.util.SecureKeyManagerUtil;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * 沙盒加解密: AES-128 (CBC, PKCS5 padding, a random IV written before the ciphertext) under a key
 * derived from a text key by SHA-256. The sandbox key itself is the app's random key kept in
 * cert.ini, which only the user's certificate can read (SecureKeyManagerUtil), so the user's
 * store opens once the certificate is loaded.
 */
public class CryptUtil {
    private static final String TAG = "CryptUtil";
    private static final String TRANSFORMATION = "AES/CBC/PKCS5Padding";
    private static final int IV_LENGTH = 16;

    /**
     * Opens the sandbox of the logged-in user with the certificate P12Util has loaded: reads (or
     * on first use creates) this app's key in cert.ini and keeps it with the user in KeyHelper.
     */
    public static boolean initSandbox(Context context) {
        String key = SecureKeyManagerUtil.getSecureKey(context, context.getPackageName());
        if (TextUtils.isEmpty(key)) {
            DebugLogger.log(EMMLogLevel.ERROR, TAG, "initSandbox: no sandbox key");
            return false;
        }
        KeyHelper.setKey(key);
        KeyHelper.setUsername(EMMInternalUtil.getUsername(context));
        KeyHelper.setToken(EMMInternalUtil.getToken(context));
        KeyHelper.setDeviceId(EMMInternalUtil.getRealDeviceID(context));
        KeyHelper.setRealName(EMMInternalUtil.getRealName(context));
        KeyHelper.setMobile(EMMInternalUtil.getUserMobile(context));
        return true;
    }

    /**
     * Opens the sandbox with a key handed over by the EMM app (third-party apps).
     */
    public static boolean initSandbox(Context context, String userName, String tokenid,
                                      String deviceid, String secretKey, String realName, String mobile) {
        if (TextUtils.isEmpty(userName) || TextUtils.isEmpty(secretKey)) {
            return false;
        }
        KeyHelper.setKey(secretKey);
        KeyHelper.setUsername(userName);
        KeyHelper.setToken(tokenid);
        KeyHelper.setDeviceId(deviceid);
        KeyHelper.setRealName(realName);
        KeyHelper.setMobile(mobile);
        return true;
    }

    /**
     * Saves the logged-in user (name, device id, token) in the EMM app's user file, the one
     * EMMInternalUtil's getters read.
     */
    public static void saveUserData(Context context, String strUserName, String deviceId, String token) {
        SharedPreFile pref = EMMInternalUtil.getShareFileContainer(context, "emm_user_info");
        if (pref != null) {
            SharedPreEditor editor = pref.edit();
            editor.putString("username", strUserName);
            editor.putString("emm_deviceid", deviceId);
            editor.putString("emm_token", token);
        }
        KeyHelper.setUsername(strUserName);
        KeyHelper.setToken(token);
        KeyHelper.setDeviceId(deviceId);
    }

    public static void setToken(String token) {
        KeyHelper.setToken(token);
    }

    /** Encrypts the text with the sandbox key, as Base64; null while the sandbox is shut. */
    public static String encryptBase64Str(String str) {
        if (str == null) {
            return null;
        }
        byte[] data = encryptBytes(str.getBytes(StandardCharsets.UTF_8), KeyHelper.getKey());
        return data == null ? null : Base64Utils.encode(data);
    }

    public static String decryptBase64Str(String base64enstr) {
        if (TextUtils.isEmpty(base64enstr)) {
            return null;
        }
        byte[] data;
        try {
            data = decryptBytes(Base64Utils.decode(base64enstr), KeyHelper.getKey());
        } catch (IllegalArgumentException e) {
            return null;
        }
        return data == null ? null : new String(data, StandardCharsets.UTF_8);
    }

    /** IV + ciphertext, or null without a key or on failure. */
    public static byte[] encryptBytes(byte[] bytes, String key) {
        if (bytes == null || TextUtils.isEmpty(key)) {
            return null;
        }
        try {
            byte[] iv = new byte[IV_LENGTH];
            new SecureRandom().nextBytes(iv);
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.ENCRYPT_MODE, secretKey(key), new IvParameterSpec(iv));
            byte[] enc = cipher.doFinal(bytes);
            byte[] out = new byte[IV_LENGTH + enc.length];
            System.arraycopy(iv, 0, out, 0, IV_LENGTH);
            System.arraycopy(enc, 0, out, IV_LENGTH, enc.length);
            return out;
        } catch (Exception e) {
            DebugLogger.log(EMMLogLevel.ERROR, TAG, "encryptBytes", e);
            return null;
        }
    }

    /** The plain bytes, or null without a key, with a wrong key or on damaged data. */
    public static byte[] decryptBytes(byte[] bytes, String key) {
        if (bytes == null || bytes.length <= IV_LENGTH || TextUtils.isEmpty(key)) {
            return null;
        }
        try {
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.DECRYPT_MODE, secretKey(key),
                    new IvParameterSpec(Arrays.copyOfRange(bytes, 0, IV_LENGTH)));
            return cipher.doFinal(bytes, IV_LENGTH, bytes.length - IV_LENGTH);
        } catch (Exception e) {
            DebugLogger.log(EMMLogLevel.ERROR, TAG, "decryptBytes: " + e.getMessage());
            return null;
        }
    }

    /** The AES key for a text key: the first 16 bytes of its SHA-256. */
    public static SecretKeySpec secretKey(String key) throws Exception {
        byte[] digest = MessageDigest.getInstance("SHA-256").digest(key.getBytes(StandardCharsets.UTF_8));
        return new SecretKeySpec(Arrays.copyOf(digest, 16), "AES");
    }

    /**
     * The key of this app's local shared files: bound to the app and the device, so the files read
     * back only here, before any user has logged in.
     */
    public static String getLocalKey(Context context) {
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return context.getPackageName() + ":" + (androidId == null ? "" : androidId);
    }
}
