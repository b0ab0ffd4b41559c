package com.dornemex.eas.eclite.message.openserver;

import com.dornemex.eas.eclite.support.net.Pair;
import com.dornemex.eas.eclite.support.net.Request;

/**
 * 检查手机号是否已开通
 */
public class OpenPhoneNumberCheckRequest extends Request {

    private String phone;

    @Override
    public void genMetaData() {
        setTypeAndAction(3, "/openaccess/user/phoneCheck");
    }

    @Override
    public Pair[] getParams() {
        return Pair.p("phone", phone).get();
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }
}
