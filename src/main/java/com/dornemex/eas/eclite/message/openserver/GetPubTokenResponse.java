package com.dornemex.eas.eclite.message.openserver;

import com.dornemex.eas.eclite.support.net.Response;

import org.json.JSONObject;

/**
 * 公共号菜单的开放令牌
 */
public class GetPubTokenResponse extends Response {

    private String opentoken;
    private String nonce;
    private String timestamp;

    @Override
    protected void decodeBody(JSONObject bodyJSON) throws Exception {
        JSONObject data = bodyJSON.optJSONObject("data");
        if (data != null) {
            opentoken = data.optString("opentoken");
            nonce = data.optString("nonce");
            timestamp = data.optString("timestamp");
        }
    }

    public String getOpentoken() {
        return opentoken;
    }

    public String getNonce() {
        return nonce;
    }

    public String getTimestamp() {
        return timestamp;
    }
}
