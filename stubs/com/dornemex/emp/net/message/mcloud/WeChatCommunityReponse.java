package com.dornemex.emp.net.message.mcloud;

import com.dornemex.eas.eclite.support.net.Response;

import org.json.JSONObject;

/** Stand-in for the WeChat community lookup's answer: the community network id. */
public class WeChatCommunityReponse extends Response {

    private String buluoNetworkId;

    @Override
    protected void decodeBody(JSONObject bodyJSON) throws Exception {
        JSONObject data = bodyJSON.optJSONObject("data");
        buluoNetworkId = data == null ? null : data.optString("networkId", null);
    }

    public String getBuluoNetworkId() {
        return buluoNetworkId;
    }
}
