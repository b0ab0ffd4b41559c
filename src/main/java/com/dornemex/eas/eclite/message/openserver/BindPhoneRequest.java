package com.dornemex.eas.eclite.message.openserver;

import com.dornemex.eas.eclite.support.net.Pair;
import com.dornemex.eas.eclite.support.net.Request;

/**
 * 绑定手机号：没有验证码时请服务器向该号码发验证码，带验证码时校验并绑定
 */
public class BindPhoneRequest extends Request {

    public String phone;
    public String code;

    @Override
    public void genMetaData() {
        setTypeAndAction(3, "/openaccess/user/bindPhone");
    }

    @Override
    public Pair[] getParams() {
        return Pair.p("phone", phone).p("code", code == null ? "" : code).get();
    }
}
