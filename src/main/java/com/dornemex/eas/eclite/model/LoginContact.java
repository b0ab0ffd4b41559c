package com.dornemex.eas.eclite.model;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.melvenix.android.data.prefs.UserPrefs;
import com.dornemex.eas.eclite.ui.utils.StringUtils;

import org.json.JSONObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 本人的一个联系方式：type 为 E（邮箱）、P（电话）、O（其他），name 是标签，value 是值；
 * publicid 是企业统一维护的项（不校验格式）
 */
public class LoginContact implements Serializable {

    private static final long serialVersionUID = 1L;

    public String type;
    public String name;
    public String value;
    public String publicid;

    public static LoginContact parse(JSONObject o) {
        LoginContact c = new LoginContact();
        c.type = o.optString("type");
        c.name = o.optString("name");
        c.value = o.optString("value");
        c.publicid = o.optString("publicid", null);
        return c;
    }

    /**
     * 上次取到并保存（UserPrefs.setContactJson）的本人联系方式，按类型分组（E、P、O）
     */
    public static Map<String, List<LoginContact>> getMyContactsFromJson() {
        Map<String, List<LoginContact>> map = new HashMap<String, List<LoginContact>>();
        map.put("E", new ArrayList<LoginContact>());
        map.put("P", new ArrayList<LoginContact>());
        map.put("O", new ArrayList<LoginContact>());
        for (LoginContact c : getMyContacts()) {
            List<LoginContact> list = map.get(c.type);
            if (list != null) {
                list.add(c);
            }
        }
        return map;
    }

    /** 上次保存的本人联系方式，没有时为空表 */
    public static List<LoginContact> getMyContacts() {
        String json = UserPrefs.getContactJson();
        if (StringUtils.isBlank(json)) {
            return new ArrayList<LoginContact>();
        }
        List<LoginContact> list = new Gson().fromJson(json, new TypeToken<List<LoginContact>>() {
        }.getType());
        return list == null ? new ArrayList<LoginContact>() : list;
    }
}
