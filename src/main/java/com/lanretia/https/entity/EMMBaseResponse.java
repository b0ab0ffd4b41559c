package com.lanretia.https.entity;

import java.io.Serializable;

/**
 * Base of every EMM server answer: the status code (2000 is success), its message, and the raw
 * JSON text the answer was parsed from (set by the caller after parsing).
 */
public class EMMBaseResponse implements Serializable {
    private static final long serialVersionUID = 1L;

    public int status;
    public String msg;
    public transient String rawData;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getRawData() {
        return rawData;
    }

    public void setRawData(String rawData) {
        this.rawData = rawData;
    }
}
