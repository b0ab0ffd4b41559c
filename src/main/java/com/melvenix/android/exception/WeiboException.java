package com.melvenix.android.exception;

import org.json.JSONException;

/**
 * 接口返回的数据不合要求（解析失败等）; a kind of JSONException, so the parsers that catch that
 * one catch this too.
 */
public class WeiboException extends JSONException {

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

    /** The message the server or the parser gave. */
    public String getMsg() {
        return getMessage();
    }
}
