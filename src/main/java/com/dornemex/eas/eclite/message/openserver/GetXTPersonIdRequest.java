package com.dornemex.eas.eclite.message.openserver;

import com.dornemex.eas.eclite.support.net.Pair;
import com.dornemex.eas.eclite.support.net.Request;

/**
 * 由开放平台的openId（微博用户带的xtOpenId）查企业（eid）中人员的id
 */
public class GetXTPersonIdRequest extends Request {

    public String token;
    public String eid;
    public String openId;

    @Override
    public void genMetaData() {
        setTypeAndAction(3, "/openaccess/user/getPersonIdByOpenId");
    }

    @Override
    public Pair[] getParams() {
        return Pair.p("openToken", token).p("eid", eid).p("openId", openId).get();
    }
}
