package com.zenleMex.checkin.exception;

/**
 * 服务器返回的数据解析失败。
 */
public class ParseException extends Exception {

    public ParseException(Throwable cause) {
        super(cause);
    }
}
