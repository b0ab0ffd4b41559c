package com.dornemex.eas.eclite.ui.utils;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/**
 * DES加密（ECB，PKCS5填充）；密钥取字符串的前8个字节
 */
public class DESUtils {

    public static byte[] encrypt(byte[] data, String key) throws Exception {
        DESKeySpec spec = new DESKeySpec(key.getBytes("UTF-8"));
        Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, SecretKeyFactory.getInstance("DES").generateSecret(spec));
        return cipher.doFinal(data);
    }
}
