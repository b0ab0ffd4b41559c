package com.dornemex.emp.net.message.mcloud;

import com.dornemex.eas.eclite.support.net.Pair;
import com.dornemex.eas.eclite.support.net.Request;

/**
 * 向云服务换取openToken：企业号、账号与（SSO验证通过后的）凭证。
 */
public class AuthTokenRequest extends Request {

    private String cust3gNo;
    private String userName;
    private String password;
    private String deviceId;
    private String appClientId;

    @Override
    public void genMetaData() {
        setTypeAndAction(2, "/3gol/auth/authToken.action");
    }

    @Override
    public Pair[] getParams() {
        return Pair.p("eid", cust3gNo).p("userName", userName).p("password", password)
                .p("deviceId", deviceId).p("appClientId", appClientId).get();
    }

    public void setCust3gNo(String cust3gNo) {
        this.cust3gNo = cust3gNo;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setAppClientId(String appClientId) {
        this.appClientId = appClientId;
    }
}
