package com.dornemex.eas.eclite.message;

import com.dornemex.eas.eclite.support.net.Response;

import org.json.JSONObject;

/**
 * 开关推送的应答：只有成功与否
 */
public class TogglePushResponse extends Response {

    @Override
    protected void decodeBody(JSONObject bodyJSON) throws Exception {
    }
}
