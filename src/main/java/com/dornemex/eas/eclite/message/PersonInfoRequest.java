package com.dornemex.eas.eclite.message;

import com.dornemex.eas.eclite.support.net.Pair;
import com.dornemex.eas.eclite.support.net.Request;

/**
 * 一个人员的详细资料（部门、联系方式、负责人）
 */
public class PersonInfoRequest extends Request {

    private String personId;

    @Override
    public void genMetaData() {
        setTypeAndAction(0, "ecLite/convers/personInfo.action");
    }

    @Override
    public Pair[] getParams() {
        return Pair.p("personId", personId).get();
    }

    public void setPersonId(String personId) {
        this.personId = personId;
    }
}
