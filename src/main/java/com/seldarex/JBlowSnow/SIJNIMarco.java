/*
 * Constants shared with the native bridge: string keys and call names for the property map, and
 * small integer codes. JNIBlowSnowSI.call_cpp stores the call name under STR_JNI_KW_CALLTYPE and
 * turns names into the I_JNI_CALL_* codes that it passes to callbs2 as the type argument.
 */
package com.seldarex.JBlowSnow;

public class SIJNIMarco {
    public static final String STR_JNI_KW_TIMEOUT = "JNI_SMARTICE_TIMEOUT";
    public static final String STR_JNI_KW_APPID = "JNI_SMARTICE_APPID";
    public static final String STR_JNI_KW_CALLTYPE = "JNI_SMARTICE_CALLTYPE";
    public static final String STR_JNI_CALL_ERROR_DESC = "JNI_SMARTICE_CALL_FUN_ERROR";
    public static final String STR_JNI_KW_CALL_ENC = "JNI_SMARTICE_CALL_ENC";
    public static final String STR_JNI_KW_SERVER_IP = "JNI_SMARTICE_KW_IP";
    public static final String STR_JNI_KW_SERVER_PORT = "JNI_SMARTICE_KW_PORT";
    public static final String SIP_INNER_PROPERTY_NAME = "SIP_INNER_PRONAME";
    public static final String STR_JNI_CALL_SET_CLIENT_NO_TRANSKEY = "JNI_SMARTICE_SET_CLIETN_NO_TRANSKEY";
    public static final String STR_JNI_CALL_RESULT = "JNI_SMARTICE_CALL_FUN_RET";
    public static final String STR_JNI_KW_VERSION = "JNI_SMARTICE_VERSION";
    public static final String STR_JNI_KW_RECONNECT = "JNI_SMARTICE_IS_RECONNECT";
    public static final String STR_JNI_SI_CALL_SM2_PRIVATE_KEY = "sm2_private_key";
    public static final String STR_JNI_SI_CALL_SM2_PUBLIC_KEY = "sm2_public_key";
    public static final String STR_JNI_SI_CALL_BUFF_LENGTH = "buf_length";
    public static final String STR_JNI_SI_CALL_SM2_BUF = "sm2_buf";
    public static final String STR_JNI_SI_CALL_SM4_DECRY_KEY = "sm4_decry_key";
    public static final String STR_JNI_SI_CALL_SM4_ENCRY_KEY = "sm4_encry_key";
    public static final String STR_JNI_SI_CALL_SM4_BUF = "sm4_buf";


    /**
     * call_cpp matches these four names with exact, case-sensitive equals and sends them as
     * I_JNI_CALL_FUN. The native side also sees the same text in the property map, so changing a
     * value changes both the match and what is sent.
     */
    public static final String STR_JNI_SI_CLIENT_CALL_CONNECT = "SITcpClient.connect";
    public static final String STR_JNI_SI_CLIETN_CALL_DISCONNECT = "SITcpClient.disconnect";
    public static final String STR_JNI_SI_CLIENT_CALL_CALL = "SITcpClient.call";
    public static final String STR_JNI_SI_CLIENT_CALL_CALL_APP = "SITcpClient.call_app";

    /**
     * Call-type codes passed to callbs2; the call_cpp overload that takes an SIJNIOutBuffer sends
     * the literal 3, which equals I_JNI_CALL_FUN_EX.
     */
    public static final int I_JNI_CALL_FUN_EX = 3;
    public static final int I_JNI_CALL_NEW = 0;
    public static final int I_JNI_CALL_FUN = 1;
    public static final int I_JNI_CALL_DEL = 2;
    /**
     * Encryption codes form a separate scale that reuses the values 0 to 2, so they must not be
     * mixed with call-type codes.
     */
    public static final int I_JNI_CALL_ENC_NONE = 0;
    public static final int I_JNI_CALL_ENC_SM = 1;
    public static final int I_JNI_CALL_ENC_SIMPLE = 2;

}
