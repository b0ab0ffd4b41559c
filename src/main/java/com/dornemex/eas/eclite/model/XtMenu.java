package com.dornemex.eas.eclite.model;

import org.json.JSONObject;

import java.io.Serializable;

/**
 * 会话或公共号的菜单项、工作台的应用入口：名称、地址、轻应用id和类型
 */
public class XtMenu implements Serializable {

    private static final long serialVersionUID = 1L;

    private String id;
    private String name;
    private String url;
    private String appid;
    private String type;

    public static XtMenu parse(JSONObject json) {
        XtMenu m = new XtMenu();
        m.id = json.optString("id", null);
        m.name = json.optString("name", null);
        m.url = json.optString("url", null);
        m.appid = json.optString("appid", null);
        m.type = json.optString("type", null);
        return m;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getAppid() {
        return appid;
    }

    public void setAppid(String appid) {
        this.appid = appid;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
