package com.dornemex.eas.eclite.message;

import com.dornemex.eas.eclite.support.net.Pair;
import com.dornemex.eas.eclite.support.net.Request;

/**
 * 线上组织结构的一级：部门（orgId，空为企业根）的下级部门与人员，人员从 begin 起分页；
 * isfilter 为 "1" 时只要有账号的人，partnerType 1 为合作伙伴的组织
 */
public class NetworkOrgTreeInfoRequest extends Request {

    private String orgId = "";
    private int begin;
    private String isfilter = "0";
    private int partenerType;

    @Override
    public void genMetaData() {
        setTypeAndAction(0, "ecLite/convers/networkOrgTreeInfo.action");
    }

    @Override
    public Pair[] getParams() {
        return Pair.p("orgId", orgId).p("begin", begin).p("isFilter", isfilter).p("partnerType", partenerType).get();
    }

    public void setOrgId(String orgId) {
        this.orgId = orgId;
    }

    public void setBegin(int begin) {
        this.begin = begin;
    }

    public void setIsfilter(String isfilter) {
        this.isfilter = isfilter;
    }

    public void setPartenerType(int partenerType) {
        this.partenerType = partenerType;
    }
}
