package com.dornemex.eas.eclite.message.openserver;

import com.dornemex.eas.eclite.support.net.Pair;
import com.dornemex.eas.eclite.support.net.Request;

/**
 * 打开公共号菜单链接前取一次性的开放令牌（opentoken、nonce、timestamp），开放服务
 */
public class GetPubTokenRequest extends Request {

    private String deviceid;
    private String menuid;
    private String opentoken;
    private String openid;
    private String pubaccid;

    @Override
    public void genMetaData() {
        setTypeAndAction(3, "/openaccess/pubacc/pubtoken");
    }

    @Override
    public Pair[] getParams() {
        return Pair.p("deviceid", deviceid).p("menuid", menuid).p("opentoken", opentoken).p("openid", openid)
                .p("pubaccid", pubaccid).get();
    }

    public void setDeviceid(String deviceid) {
        this.deviceid = deviceid;
    }

    public void setMenuid(String menuid) {
        this.menuid = menuid;
    }

    public void setOpentoken(String opentoken) {
        this.opentoken = opentoken;
    }

    public void setOpenid(String openid) {
        this.openid = openid;
    }

    public void setPubaccid(String pubaccid) {
        this.pubaccid = pubaccid;
    }

    public String getPubaccid() {
        return pubaccid;
    }
}
