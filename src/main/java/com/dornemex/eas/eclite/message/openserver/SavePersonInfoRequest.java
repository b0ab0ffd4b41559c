package com.dornemex.eas.eclite.message.openserver;

import com.dornemex.eas.eclite.support.net.Pair;
import com.dornemex.eas.eclite.support.net.Request;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 修改本人的资料项（生日、性别、办公电话、邮箱），只发送设置了的项
 */
public class SavePersonInfoRequest extends Request {

    private String birthday;
    private Integer gender;
    private final Map<String, String> items = new LinkedHashMap<String, String>();

    @Override
    public void genMetaData() {
        setTypeAndAction(3, "/openaccess/user/savePersonInfo");
    }

    @Override
    public Pair[] getParams() {
        Pair.Builder b = new Pair.Builder();
        if (birthday != null) {
            b.p("birthday", birthday);
        }
        if (gender != null) {
            b.p("gender", gender);
        }
        for (Map.Entry<String, String> e : items.entrySet()) {
            b.p(e.getKey(), e.getValue());
        }
        return b.get();
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    /** 0 未设置，1 男，2 女 */
    public void setSexual(int gender) {
        this.gender = gender;
    }

    /** 其他资料项：officePhone1、officePhone2、emails */
    public void setItem(String name, String value) {
        items.put(name, value == null ? "" : value);
    }
}
