package com.dornemex.eas.eclite.ui.utils;

import java.security.MessageDigest;

/**
 * MD5摘要（小写十六进制）
 */
public class MD5 {

    public static String toMD5(String text) {
        if (text == null) {
            return "";
        }
        try {
            byte[] d = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : d) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            return "";
        }
    }
}
