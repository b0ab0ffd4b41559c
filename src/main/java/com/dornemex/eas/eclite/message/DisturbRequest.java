package com.dornemex.eas.eclite.message;

import com.dornemex.eas.eclite.support.net.Pair;
import com.dornemex.eas.eclite.support.net.Request;

/**
 * 读取免打扰设置
 */
public class DisturbRequest extends Request {

    private boolean show;

    @Override
    public void genMetaData() {
        setTypeAndAction(0, "ecLite/convers/getDoNotDisturb.action");
    }

    @Override
    public Pair[] getParams() {
        return Pair.p("show", String.valueOf(show)).get();
    }

    public void setShow(boolean show) {
        this.show = show;
    }
}
