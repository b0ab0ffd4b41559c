package com.dornemex.eas.eclite.message.openserver;

import com.dornemex.eas.eclite.support.net.Response;

import org.json.JSONObject;

/**
 * 人员id（data.personId），没找到时为空
 */
public class GetXTPersonIdResponse extends Response {

    public String xtId;

    @Override
    protected void decodeBody(JSONObject bodyJSON) throws Exception {
        JSONObject data = bodyJSON.optJSONObject("data");
        xtId = data == null ? null : data.optString("personId", null);
    }
}
