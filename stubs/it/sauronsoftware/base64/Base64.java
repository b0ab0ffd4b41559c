package it.sauronsoftware.base64;

import java.io.UnsupportedEncodingException;

/**
 * Stand-in for the Sauron Software javabase64 library (it.sauronsoftware.base64.Base64), which no
 * registry serves: the called members only, on the JDK's Base64 (MIME decoder, so line breaks in
 * the input are skipped).
 */
public class Base64 {

    public static byte[] encode(byte[] bytes) {
        return java.util.Base64.getEncoder().encode(bytes);
    }

    public static byte[] decode(byte[] bytes) {
        return java.util.Base64.getMimeDecoder().decode(bytes);
    }

    /** Encodes the string's bytes in the charset; the result is read back in the same charset. */
    public static String encode(String str, String charset) {
        try {
            return new String(encode(str.getBytes(charset)), charset);
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException("Unsupported charset: " + charset, e);
        }
    }

    public static String decode(String str, String charset) {
        try {
            return new String(decode(str.getBytes(charset)), charset);
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException("Unsupported charset: " + charset, e);
        }
    }
}
