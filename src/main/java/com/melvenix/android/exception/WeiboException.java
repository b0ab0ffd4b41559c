package com.melvenix.android.exception;

/**
 * 接口返回的数据不合要求（解析失败等）
 */
public class WeiboException extends Exception {

    private static final long serialVersionUID = 1L;

    public WeiboException(String msg) {
        super(msg);
    }

    public WeiboException(String msg, Exception cause) {
        super(msg, cause);
    }

    public WeiboException(Exception cause) {
        super(cause);
    }
}
