package com.dornemex.eas.eclite.message.publicaccount;

import com.dornemex.eas.eclite.support.net.Pair;
import com.dornemex.eas.eclite.support.net.Request;

/** 订阅（data=1）或取消订阅（data=0）公共号，EMP服务 */
public class SubscribePublicAccountRequest extends Request {

    private String id;
    private int data;

    @Override
    public void genMetaData() {
        setTypeAndAction(0, "/xuntong/ecLite/convers/public/subscribe.action");
    }

    @Override
    public Pair[] getParams() {
        return Pair.p("publicId", id).p("data", String.valueOf(data)).get();
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setData(int data) {
        this.data = data;
    }
}
