package com.dornemex.emp.net.message.mcloud;

import com.dornemex.eas.eclite.support.net.Response;

import org.json.JSONObject;

/**
 * 设置群组状态的应答：data.status 为设置后群组的状态字
 */
public class SetGroupStatusResponse extends Response {

    public int status;

    @Override
    protected void decodeBody(JSONObject bodyJSON) throws Exception {
        JSONObject data = bodyJSON.optJSONObject("data");
        if (data != null) {
            status = data.optInt("status", status);
        }
    }
}
