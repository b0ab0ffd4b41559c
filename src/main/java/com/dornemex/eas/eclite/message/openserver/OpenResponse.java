package com.dornemex.eas.eclite.message.openserver;

import com.dornemex.eas.eclite.support.net.Response;

import org.json.JSONObject;

/**
 * 开放服务的通用应答，业务数据在data中
 */
public class OpenResponse extends Response {

    private JSONObject data;

    @Override
    protected void decodeBody(JSONObject bodyJSON) throws Exception {
        data = bodyJSON.optJSONObject("data");
    }

    public JSONObject getData() {
        return data;
    }
}
