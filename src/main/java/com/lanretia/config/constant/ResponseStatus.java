/*
 * Sorts server response codes into four action groups, relogin, exit, tip and re-verify, each
 * backed by a small fixed array that is scanned linearly. The groups don't overlap, so a code
 * matches at most one predicate. SUCCESS, EXCEPTION, NO_BINDDEVICE and NO_PERMISSION belong to
 * none of them.
 */
package com.lanretia.config.constant;

import android.util.Log;

import com.lanretia.log.DebugLogger;

import java.util.HashMap;
import java.util.Map;

public class ResponseStatus {
    public static final int SUCCESS = 2000;
    public static final int EXCEPTION = -1;
    public static final int NO_BINDDEVICE = 6048;
    public static final int NO_PERMISSION = 6605;

    private static Map<Integer,String> status = new HashMap<Integer,String>();
    private static int RELOGIN_STATE[] = {6006,6601,6002, 6003, 6604, 6007};
    private static int EXIT_STATE[] = {6610, 6613, 6614, 6616};
    private static int TIP_STATE[] = {6615, 6617};
    private static int REVERIFY_STATE[] = {6015};

    /**
     * Ignores the code and always returns an empty string.
     */
    public static String getMsg(int statusCode){
        return "";
    }

    /**
     * Returns true on the first match and logs it through DebugLogger. For example, 6613 gives
     * true, while 6601 gives false here but true from isReloginState.
     */
    public static boolean isExitState(int code) {
        boolean flag = false;
        for (int exitCode : EXIT_STATE) {
            if (exitCode == code) {
                DebugLogger.log(Log.DEBUG, "ResponseStatus",
                        "isExitState code: " + code
                                + ",need exit!!!");
                flag = true;
                break;
            }
        }
        return flag;
    }

    /**
     * Six codes count here, and a match is logged before returning true.
     */
    public static boolean isReloginState(int code) {
        boolean flag = false;
        for (int reLoginCode : RELOGIN_STATE) {
            if (reLoginCode == code) {
                DebugLogger.log(Log.DEBUG, "ResponseStatus",
                        "isReloginState code: " + code
                                + ",need login!!!");
                flag = true;
                break;
            }
        }
        return flag;
    }

    /**
     * Same scan as the others but logs nothing on a match; only 6615 and 6617 return true.
     */
    public static boolean isTipState(int code) {
        boolean flag = false;
        for (int tipCode : TIP_STATE) {
            if (tipCode == code) {
                flag = true;
                break;
            }
        }
        return flag;
    }

    public static boolean isReVerifyState(int code) {
        boolean flag = false;
        for (int reVerifyCode : REVERIFY_STATE) {
            if (reVerifyCode == code) {
                DebugLogger.log(Log.DEBUG, "ResponseStatus",
                        "isReVerifyState code: " + code
                                + ",need verify!!!");
                flag = true;
                break;
            }
        }
        return flag;
    }

}
