package com.dornemex.eas.eclite.message;

import com.dornemex.eas.eclite.support.net.Pair;
import com.dornemex.eas.eclite.support.net.Request;

/**
 * 修改免打扰设置（enable 1 开启，时段 from - to）
 */
public class UpdateDisturbRequest extends Request {

    private boolean show;
    private int enable;
    private String from;
    private String to;

    @Override
    public void genMetaData() {
        setTypeAndAction(0, "ecLite/convers/updateDoNotDisturb.action");
    }

    @Override
    public Pair[] getParams() {
        return Pair.p("show", String.valueOf(show)).p("enable", enable).p("from", from).p("to", to).get();
    }

    public void setShow(boolean show) {
        this.show = show;
    }

    public void setEnable(int enable) {
        this.enable = enable;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public void setTo(String to) {
        this.to = to;
    }
}
