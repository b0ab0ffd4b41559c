package com.dornemex.eas.eclite.message;

import com.dornemex.eas.eclite.support.net.Pair;
import com.dornemex.eas.eclite.support.net.Request;

/** 公共号详情（含当前人是否其管理员），EMP服务 */
public class PublicAccountRequest extends Request {

    private final String publicId;

    public PublicAccountRequest(String publicId) {
        super();
        this.publicId = publicId;
    }

    @Override
    public void genMetaData() {
        setTypeAndAction(0, "/xuntong/ecLite/convers/public/getPublicAccount.action");
    }

    @Override
    public Pair[] getParams() {
        return Pair.p("publicId", publicId).get();
    }
}
