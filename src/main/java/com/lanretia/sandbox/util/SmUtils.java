/*
 * Encrypts a string with SM2Encryptor using the static pubKey, after the class initializer loads
 * the native SMX library, and returns the encryptor's output in place of the input.
 */
package com.lanretia.sandbox.util;

import com.seldarex.smx.SM2Encryptor;

public class SmUtils {
    static {
        System.loadLibrary("SMX");
    }

    public static String pubKey="83A25EB8C760223A9414AE76D190D301D2FEDA5A5709E2223A8348618214A315:F22449F3136FF0556E8A3797B5EA33C56D2896027DCFA739B02C2673DDF6670F";

    public static String sm2Enc(String pwd){
        SM2Encryptor sm2Encryptor = new SM2Encryptor();
        sm2Encryptor.publicKey = pubKey;
        pwd = sm2Encryptor.encryptWithSm2(pwd);
        return pwd;
    }

    public SmUtils(){}
}
