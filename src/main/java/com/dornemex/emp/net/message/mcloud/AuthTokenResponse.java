package com.dornemex.emp.net.message.mcloud;

import com.dornemex.eas.eclite.support.net.Response;

import org.json.JSONObject;

/**
 * 认证应答：openToken、企业号、EMP服务地址，以及登录人信息（ExtraData.plainObject，交给Me.parse）。
 */
public class AuthTokenResponse extends Response {

    public static class ExtraData {
        public JSONObject plainObject;
    }

    private String openToken;
    private String cust3gNo;
    private String empServerURL;
    private ExtraData extraData;

    @Override
    protected void decodeBody(JSONObject bodyJSON) throws Exception {
        JSONObject data = bodyJSON.getJSONObject("data");
        openToken = getString(data, "openToken");
        cust3gNo = getString(data, "cust3gNo");
        empServerURL = getString(data, "empServerURL");
        JSONObject person = data.optJSONObject("person");
        if (person != null) {
            extraData = new ExtraData();
            extraData.plainObject = person;
        }
    }

    public String getOpenToken() {
        return openToken;
    }

    public String getCust3gNo() {
        return cust3gNo;
    }

    public String getEmpServerURL() {
        return empServerURL;
    }

    public ExtraData getExtraData() {
        return extraData;
    }
}
