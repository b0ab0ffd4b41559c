package com.dornemex.eas.eclite.message;

import com.dornemex.eas.eclite.support.net.Response;

import org.json.JSONObject;

/**
 * 解散群组的应答：只有成功与否
 */
public class DissolveGroupResponse extends Response {

    @Override
    protected void decodeBody(JSONObject bodyJSON) throws Exception {
    }
}
