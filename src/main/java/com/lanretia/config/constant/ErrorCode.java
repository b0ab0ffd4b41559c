/*
 * Maps failures to negative int error codes, and maps those codes to localised messages.
 * getErrorCode sorts a caught exception into a code. getMsg turns a code into text from a static
 * map that init fills from string resources, so init must run before getMsg; init also keeps the
 * given context in a static field for the fallback message.
 */
package com.lanretia.config.constant;

import android.content.Context;

import com.lanretia.config.R;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;

import javax.net.ssl.SSLHandshakeException;

public class ErrorCode {
    public static final int NO_NETWORK = -1;
    public static final int CONNECTION_SERVER_ERROR = -2;
    public static final int PARAMETER_ERROR = -3;
    public static final int PARSE_JSON_ERROR = -4;
    public static final int RESPONSE_ERROR = -5;
    public static final int HOST_ERROR = -6;
    public static final int SOCKET_TIMEOUT = -7;
    public static final int UNKNOW_HOST = -8;
    public static final int CONNECTION_ERROR = -9;
    public static final int VERIFY_CA_FAIL = -16;
    public static final int UNKNOW_ERROR = 0;

    /**
     * Set only by init; getMsg reads it just for codes missing from the map, which can happen only
     * after init has filled the map.
     */
    private static Context mContext;
    private static Map<Integer,String> status = new HashMap<Integer,String>();

    /**
     * Calling init again replaces every entry with texts from the new context, since put
     * overwrites existing keys.
     */
    public static  void init(Context context){
        mContext = context;
        status.put(UNKNOW_ERROR,context.getResources().getString(R.string.emm_config_unknown_exception));
        status.put(NO_NETWORK, context.getResources().getString(R.string.emm_config_current_network_not_available));
        status.put(CONNECTION_SERVER_ERROR, context.getResources().getString(R.string.emm_config_server_connection_failed));
        status.put(PARAMETER_ERROR, context.getResources().getString(R.string.emm_config_request_parameter_error));
        status.put(PARSE_JSON_ERROR, context.getResources().getString(R.string.emm_config_parse_json_error));
        status.put(RESPONSE_ERROR, context.getResources().getString(R.string.emm_config_http_return_message_error));
        status.put(HOST_ERROR, context.getResources().getString(R.string.emm_config_no_server));
        status.put(SOCKET_TIMEOUT, context.getResources().getString(R.string.emm_config_request_timed_out));
        status.put(UNKNOW_HOST, context.getResources().getString(R.string.emm_config_network_access_error));
        status.put(CONNECTION_ERROR, context.getResources().getString(R.string.emm_config_connection_server_exception));
        status.put(VERIFY_CA_FAIL, context.getResources().getString(R.string.emm_config_verify_server_failed));
    }

    /**
     * Returns an empty string before init has run, the mapped text for a known code, and otherwise
     * the generic network-request text followed by the code. For example, getMsg(-10) gives that
     * text with "-10" appended.
     */
    public static String getMsg(int code){
        if(status.isEmpty()){
            return "";
        }else if(status.get(code) == null){
            return mContext.getResources().getString(R.string.emm_config_network_request_exception)+code;
        }
        return status.get(code).toString();
    }

    /**
     * A null exception gives UNKNOW_ERROR (0), and any type not matched below gives
     * CONNECTION_SERVER_ERROR.
     */
    public static int getErrorCode(Exception exception) {
        int errorCode = UNKNOW_ERROR;
        if(null!=exception) {
            // Order matters here. SocketTimeoutException, UnsupportedEncodingException,
            // UnknownHostException, ConnectException and SSLHandshakeException all extend
            // IOException, so each must be tested before the general IOException branch or it
            // would fall into it.
            if (exception instanceof SocketTimeoutException) {
                errorCode = ErrorCode.SOCKET_TIMEOUT;
            } else if (exception instanceof UnsupportedEncodingException) {
                errorCode = ErrorCode.PARAMETER_ERROR;
            } else if (exception instanceof IllegalArgumentException) {
                errorCode = ErrorCode.HOST_ERROR;
            } else if (exception instanceof IllegalStateException) {
                errorCode = ErrorCode.RESPONSE_ERROR;
            } else if (exception instanceof UnknownHostException) {
                errorCode = ErrorCode.UNKNOW_HOST;
            } else if (exception instanceof ConnectException) {
                errorCode = ErrorCode.CONNECTION_ERROR;
            } else if (exception instanceof SSLHandshakeException
                    || exception instanceof KeyStoreException
                    || exception instanceof NoSuchAlgorithmException
                    || exception instanceof KeyManagementException) {
                errorCode = ErrorCode.VERIFY_CA_FAIL;
            } else if(exception instanceof IOException){
                if(null!=exception.getMessage()){
                    // An IOException counts as a certificate failure only when its message holds
                    // both "Hostname" and "was not verified". One that lacks either text, or has
                    // no message at all, is a plain server-connection error.
                    if(exception.getMessage().contains("Hostname") && exception.getMessage().contains("was not verified")){
                        errorCode = ErrorCode.VERIFY_CA_FAIL;
                    }else{
                        errorCode = ErrorCode.CONNECTION_SERVER_ERROR;
                    }
                }else{
                    errorCode = ErrorCode.CONNECTION_SERVER_ERROR;
                }
            }else {
                errorCode = ErrorCode.CONNECTION_SERVER_ERROR;
            }
        }

        return errorCode;
    }
}
