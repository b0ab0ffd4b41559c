package com.dornemex.eas.eclite.message;

import com.dornemex.eas.eclite.support.net.Pair;
import com.dornemex.eas.eclite.support.net.Request;

/**
 * 组织结构的一级：部门（orgId，空为企业根）的下级部门与人员，人员从 begin 起分页
 */
public class OrgTreeInfoRequest extends Request {

    private String orgId = "";
    private String begin = "0";

    @Override
    public void genMetaData() {
        setTypeAndAction(0, "ecLite/convers/orgTreeInfo.action");
    }

    @Override
    public Pair[] getParams() {
        return Pair.p("orgId", orgId).p("begin", begin).get();
    }

    public void setOrgId(String orgId) {
        this.orgId = orgId;
    }

    public void setBegin(String begin) {
        this.begin = begin;
    }
}
