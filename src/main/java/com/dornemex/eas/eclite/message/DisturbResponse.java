package com.dornemex.eas.eclite.message;

import com.dornemex.eas.eclite.support.net.Response;

import org.json.JSONObject;

/**
 * 免打扰设置的应答：enable 1 开启，时段 from - to（"HH:mm"）
 */
public class DisturbResponse extends Response {

    private int enable;
    private String fromTime;
    private String toTime;

    @Override
    protected void decodeBody(JSONObject bodyJSON) throws Exception {
        JSONObject data = bodyJSON.optJSONObject("data");
        if (data == null) {
            data = bodyJSON;
        }
        enable = data.optInt("enable", 0);
        fromTime = data.optString("from", "");
        toTime = data.optString("to", "");
    }

    public int getEnable() {
        return enable;
    }

    public String getFromTime() {
        return fromTime;
    }

    public String getToTime() {
        return toTime;
    }
}
