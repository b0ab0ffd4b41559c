package com.dornemex.eas.eclite.message.openserver;

import com.dornemex.eas.eclite.support.net.Pair;
import com.dornemex.eas.eclite.support.net.Request;

/**
 * 本人（openId）在企业（eid）中换部门，longName 是部门的全名（上级部门以“!”相连）
 */
public class SettingDepartmentRequest extends Request {

    private String openId;
    public String eid;
    public String nonce;
    public String longName;

    @Override
    public void genMetaData() {
        setTypeAndAction(3, "/openaccess/user/settingDepartment");
    }

    @Override
    public Pair[] getParams() {
        return Pair.p("openId", openId).p("eid", eid).p("nonce", nonce).p("longName", longName).get();
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }
}
