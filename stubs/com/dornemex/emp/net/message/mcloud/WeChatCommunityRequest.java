package com.dornemex.emp.net.message.mcloud;

import com.dornemex.eas.eclite.support.net.Pair;
import com.dornemex.eas.eclite.support.net.Request;

/**
 * Stand-in for the WeChat community (BuLuo) network lookup the app makes before opening light app
 * 80009: asks the cloud open service for the community network of the company (eid) and the
 * organisation (oid). Answered by standin.chat.LightAppEndpoints.
 */
public class WeChatCommunityRequest extends Request {

    private String eid;
    private String oid;

    @Override
    public void genMetaData() {
        setTypeAndAction(5, "/openaccess/buluo/getNetwork");
    }

    @Override
    public Pair[] getParams() {
        return Pair.p("eid", eid).p("oid", oid).get();
    }

    public void setEid(String eid) {
        this.eid = eid;
    }

    public void setOid(String oid) {
        this.oid = oid;
    }
}
