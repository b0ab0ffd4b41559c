package com.zenleMex.checkin.exception;

/**
 * 服务器返回失败（success为false）时的错误码和错误信息。
 */
public class ServerException extends Exception {

    private final int errorCode;

    public ServerException(int errorCode, String errorMessage) {
        super(errorMessage);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
