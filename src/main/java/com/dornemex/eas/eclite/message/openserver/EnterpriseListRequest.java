package com.dornemex.eas.eclite.message.openserver;

import com.dornemex.eas.eclite.support.net.Pair;
import com.dornemex.eas.eclite.support.net.Request;

/**
 * 当前账号所在的企业列表
 */
public class EnterpriseListRequest extends Request {

    private String openToken;

    @Override
    public void genMetaData() {
        setTypeAndAction(3, "/openaccess/user/companies");
    }

    @Override
    public Pair[] getParams() {
        return Pair.p("openToken", openToken).get();
    }

    public void setOpenToken(String openToken) {
        this.openToken = openToken;
    }
}
