package com.dornemex.eas.eclite.message.openserver;

import com.dornemex.eas.eclite.support.net.Pair;
import com.dornemex.eas.eclite.support.net.Request;

/**
 * 企业（eId）中某部门（orgId，空为顶级）的下级部门
 */
public class DepartmentOrgRequest extends Request {

    public String eId;
    public String orgId;

    @Override
    public void genMetaData() {
        setTypeAndAction(3, "/openaccess/org/subOrgs");
    }

    @Override
    public Pair[] getParams() {
        return Pair.p("eid", eId).p("orgId", orgId == null ? "" : orgId).get();
    }
}
