package com.dornemex.xuntong.lightapp.runtime;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 桥调用的应答，encode() 后作为回调的第二个参数交给页面：
 * {"success":true|false,"error":"...","errorCode":..,"data":{...}}。
 */
public class LightAppNativeResponse {

    private boolean success = true;
    private String error = "";
    private int errorCode = 0;
    private JSONObject data;

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setError(String error) {
        this.error = error;
    }

    public String getError() {
        return error;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public void setData(JSONObject data) {
        this.data = data;
    }

    public JSONObject getData() {
        return data;
    }

    public void fail(String error) {
        success = false;
        errorCode = 1;
        this.error = error == null ? "" : error;
    }

    public String encode() {
        JSONObject json = new JSONObject();
        try {
            json.put("success", success);
            json.put("error", error == null ? "" : error);
            json.put("errorCode", errorCode);
            json.put("data", data == null ? new JSONObject() : data);
        } catch (JSONException e) {
            // keys and values are plain
        }
        return json.toString();
    }
}
