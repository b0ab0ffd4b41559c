/*
 * Decides whether a new three-part version string is higher than an old one by validating both and
 * comparing fixed-width numeric encodings.
 */
package com.lanretia.tools;

import android.text.TextUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class UpdateUtil {
    private static boolean checkVersion(String version) {
        // matches() requires the whole string to be the pattern, so "v1.2.3-beta" fails this check.
        Pattern pattern = Pattern.compile("[0-9]{1,4}\\.[0-9]{1,4}\\.[0-9]{1,10}");
        Matcher matcher = pattern.matcher(version);
        return matcher.matches();
    }
    /**
     * Any empty or malformed input gives false, so a bad version from the server never reports an
     * update.
     */
    public static boolean checkUpdate(String oldVersion,String newVersion){
        if((TextUtils.isEmpty(oldVersion))||(TextUtils.isEmpty(newVersion))){
            return false;
        }
        if(!checkVersion(newVersion)){
            return false;
        }
        if(!checkVersion(oldVersion)){
            return false;
        }
        // For example, new 1.2.10 and old 1.2.9 encode as 10002000000010 and 10002000000009, so
        // the update is found, where a plain string compare would not find it.
        long newVersionCode = parseVersion(newVersion);
        long oldVersionCode = parseVersion(oldVersion);
        boolean isUpdate = newVersionCode > oldVersionCode;
        return isUpdate;
    }
    private static long parseVersion(String version){
        long versionInteger = 0;
        String versionString = "";
        String temp[] = version.split("\\.");
        // pad each part with leading zeros: last part to 9 digits, others to 4
        for(int i = 0;i<temp.length;i++){
            String s = temp[i];
            if(i == temp.length - 1){
                while(s.length() < 9){
                    s = "0" + s;
                }
            }else{
                while(s.length() < 4){
                    s = "0" + s;
                }
            }
            temp[i] = s;
        }
        for(int i = 0;i<temp.length;i++){
            versionString += temp[i];
        }
        // Validated input is at most 18 digits, so it always fits a long; the 0 fallback only
        // matters for strings that skipped checkVersion.
        try{
            versionInteger = Long.parseLong(versionString);
        }catch(Exception e){
            e.printStackTrace();
        }
        return versionInteger;
    }
}
