package com.dornemex.eas.eclite.message;

import com.dornemex.eas.eclite.support.net.Response;

import org.json.JSONObject;

/**
 * 开关群二维码的应答：只有成功与否
 */
public class ToggleQrCodefResponse extends Response {

    @Override
    protected void decodeBody(JSONObject bodyJSON) throws Exception {
    }
}
