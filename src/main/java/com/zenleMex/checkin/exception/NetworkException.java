package com.zenleMex.checkin.exception;

/**
 * 网络请求失败，errorCode为HTTP状态码。
 */
public class NetworkException extends Exception {

    private final int errorCode;

    public NetworkException(int errorCode, String message) {
        super(message);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
