package com.dornemex.eas.eclite.message;

import com.dornemex.eas.eclite.support.net.Response;

import org.json.JSONObject;

/**
 * 清空聊天记录的应答：只有成功与否
 */
public class DelGroupRecordResponse extends Response {

    @Override
    protected void decodeBody(JSONObject bodyJSON) throws Exception {
    }
}
