/*
 * Public aliases for HStrTransUtil.enc and dec, with the same password and key-length rules.
 */
package com.seldarex.JBlowSnow;

public class RC4Util {
    public static String enRC4Str(String strValue, String strKey) {
        return HStrTransUtil.enc(strValue, strKey);
    }

    public static String deRC4Str(String strValue, String strKey) {
        return HStrTransUtil.dec(strValue, strKey);
    }
}
