package com.dornemex.eas.eclite.message.openserver;

import com.dornemex.eas.eclite.support.net.Response;

import org.json.JSONObject;

/**
 * 修改资料的应答：只有成功与否
 */
public class SavePersonInfoResponse extends Response {

    @Override
    protected void decodeBody(JSONObject bodyJSON) throws Exception {
    }
}
