package com.melvenix.android.exception;

/**
 * 聊天服务端应答的错误码中客户端要另作处理的。
 */
public class ExceptionCodeMessage {

    /** 往内部群组加入了企业外的人：须另建一个含外部人员的群组 */
    public static final int CREATE_EXT_GROUP = 3003;

    public static boolean isCreateExtGroup(int errorCode) {
        return errorCode == CREATE_EXT_GROUP;
    }
}
