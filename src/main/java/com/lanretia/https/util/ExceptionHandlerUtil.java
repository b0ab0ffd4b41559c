/*
 * Turns a failed request into a single error code for a callback and logs it. If an exception is
 * present, ErrorCode.getErrorCode(e) replaces the HTTP status; otherwise the raw status itself is
 * the code. The overloads differ only in whether the URL is logged and which callback type
 * receives onError.
 */
package com.lanretia.https.util;

import android.content.Context;

import com.lanretia.config.constant.ErrorCode;
import com.lanretia.https.callback.ResponseByteCallback;
import com.lanretia.https.callback.ResponseCallback;
import com.lanretia.log.DebugLogger;
import com.lanretia.log.EMMLogLevel;

public class ExceptionHandlerUtil {

    /**
     * 处理异常
     *
     * @param context
     * @param e
     * @param callback
     */
    public static void handle(Context context,int httpcode, Exception e, ResponseCallback callback) {
        // Example: httpcode 500 with e null reports 500; httpcode 0 with an exception reports the
        // code getErrorCode maps that exception to.
        int errorCode = httpcode;
        if(e!=null){
            errorCode = ErrorCode.getErrorCode(e);
        }
        // Skips onError when callback or context is null, but the log line below is still written.
        if ((callback != null) && (context != null)) {
            callback.onError(errorCode);
        }
        //网络请求的code日志
        DebugLogger.log(EMMLogLevel.ERROR, "emm-dedicated-net","httpcode:"+httpcode+" "+ErrorCode.getMsg(errorCode), e);
        return;
    }

    /**
     * 处理异常
     *
     * @param context
     * @param e
     * @param callback
     */
    public static void handle(Context context,int httpcode, String url, Exception e, ResponseCallback callback) {
        int errorCode = httpcode;
        if(e!=null){
            errorCode = ErrorCode.getErrorCode(e);
        }
        if ((callback != null) && (context != null)) {
            callback.onError(errorCode);
        }
        //网络请求的code日志
        DebugLogger.log(EMMLogLevel.ERROR, "emm-dedicated-net","httpcode:"+httpcode+" url:"+url+ " "+ErrorCode.getMsg(errorCode), e);
        return;
    }

    /**
     * 处理异常
     *
     * @param context
     * @param e
     * @param callback
     */
    public static void handle(Context context,int httpcode, Exception e, ResponseByteCallback callback) {
        int errorCode  = httpcode;
        if(e!=null){
            errorCode = ErrorCode.getErrorCode(e);
        }
        if ((callback != null) && (context != null)) {
            callback.onError(errorCode);
        }
        //网络请求的code日志
        DebugLogger.log(EMMLogLevel.ERROR, "emm-dedicated-net","httpcode:"+httpcode+" "+ErrorCode.getMsg(errorCode), e);
        return;
    }
}
