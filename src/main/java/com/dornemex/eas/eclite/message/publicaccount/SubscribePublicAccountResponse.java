package com.dornemex.eas.eclite.message.publicaccount;

import com.dornemex.eas.eclite.support.net.Response;

import org.json.JSONObject;

/** 订阅公共号的应答，只看成功与否 */
public class SubscribePublicAccountResponse extends Response {
    @Override
    protected void decodeBody(JSONObject bodyJSON) throws Exception {
    }
}
