package com.dornemex.eas.eclite.support.net;

import ch.boye.httpclientandroidlib.message.BasicHeader;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 服务端的应答。服务端返回的JSON形如 {"success":true,"errorCode":0,"error":"","data":{...}}：
 * decode先读出公共部分，成功时再交给子类的decodeBody读业务数据。网络或解析出错时由
 * raiseException记下原因，此时isOk为false，getError给出该原因。
 */
public abstract class Response {

    protected boolean success = false;
    protected int errorCode = -1;
    protected String error;

    protected boolean exception = false;
    protected String exceptionMsg;
    protected int exceptionStatusCode = 0;

    private int type;
    private String current3gol = "";
    private BasicHeader[] headers;
    private JSONObject json;

    public Response() {
    }

    /**
     * 解析应答体
     */
    public void decode(byte[] msgBytes) throws Exception {
        String text = new String(msgBytes, "UTF-8");
        JSONObject json = new JSONObject(text);
        this.json = json;
        this.success = json.optBoolean("success", false);
        this.errorCode = json.optInt("errorCode", success ? 0 : -1);
        this.error = json.isNull("error") ? null : json.optString("error", null);
        if (success) {
            decodeBody(json);
        }
    }

    protected abstract void decodeBody(JSONObject bodyJSON) throws Exception;

    /** 解析过的整个应答 */
    public JSONObject getJson() {
        return json;
    }

    public boolean isOk() {
        return success && !exception;
    }

    public boolean isSuccess() {
        return isOk();
    }

    public String getError() {
        return exception ? exceptionMsg : error;
    }

    public void setError(String error) {
        this.error = error;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public void raiseException(String msg) {
        this.success = false;
        this.exception = true;
        this.exceptionMsg = msg;
    }

    public boolean isException() {
        return exception;
    }

    public String getExceptionMsg() {
        return exceptionMsg;
    }

    public void setExceptionStatusCode(int statusCode) {
        this.exceptionStatusCode = statusCode;
    }

    public int getExceptionStatusCode() {
        return exceptionStatusCode;
    }

    /**
     * 服务地址不存在：服务端返回了404
     */
    public boolean isServerEndPointMissing() {
        return exceptionStatusCode == 404;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * 来自EMP服务（type 0）的消息
     */
    public boolean isEMPServerMessage() {
        return type == 0;
    }

    /**
     * 不经网络的假消息（type -1，见NetInterface）
     */
    public boolean isFakeMessage() {
        return type == -1;
    }

    public String getCurrent3gol() {
        return current3gol;
    }

    public void setCurrent3gol(String current3gol) {
        this.current3gol = current3gol;
    }

    public BasicHeader[] getHeaders() {
        return headers;
    }

    public void setHeaders(BasicHeader[] headers) {
        this.headers = headers;
    }

    public String getHeader(String name) {
        if (headers != null) {
            for (BasicHeader h : headers) {
                if (h != null && h.getName().equalsIgnoreCase(name)) {
                    return h.getValue();
                }
            }
        }
        return null;
    }

    public static String getString(JSONObject json, String key) {
        return json.isNull(key) ? null : json.optString(key, null);
    }

    public static JSONArray getJSONArray(JSONObject json, String key) {
        return json.isNull(key) ? null : json.optJSONArray(key);
    }

    public static int getInt(JSONObject json, String key) {
        return json.optInt(key, 0);
    }

    public static long getLong(JSONObject json, String key) {
        return json.optLong(key, 0);
    }

    public static boolean getBoolean(JSONObject json, String key) {
        return json.optBoolean(key, false);
    }
}
