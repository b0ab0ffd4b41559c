package com.dornemex.eas.eclite.message;

import com.dornemex.eas.eclite.support.net.Pair;
import com.dornemex.eas.eclite.support.net.Request;

/**
 * 我的标记列表，从 begin 起分页，新的在前
 */
public class MarkListRequest extends Request {

    private int begin;

    @Override
    public void genMetaData() {
        setTypeAndAction(0, "ecLite/convers/mark/list.action");
    }

    @Override
    public Pair[] getParams() {
        return Pair.p("begin", begin).get();
    }

    public void setBegin(int begin) {
        this.begin = begin;
    }
}
