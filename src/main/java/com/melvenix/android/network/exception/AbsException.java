package com.melvenix.android.network.exception;

/**
 * The failure of a network request or background task; code is the HTTP status when there was one.
 */
public class AbsException extends Exception {

    private int code;
    /** The message, as the callers of the conversations part read it. */
    public final String msg = getMessage();
    /** The HTTP status, as callers of the check-in part read it. */
    public int statusCode;

    public AbsException(String message) {
        super(message);
    }

    public AbsException(int code, String message) {
        super(message);
        this.code = code;
        this.statusCode = code;
    }

    public AbsException(Throwable cause) {
        super(cause.getMessage(), cause);
    }

    public int getStatusCode() {
        return statusCode;
    }

    public String getMsg() {
        return getMessage();
    }

    public int getCode() {
        return code;
    }
}
