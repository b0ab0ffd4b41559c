package com.dornemex.eas.eclite.model;

import org.json.JSONObject;

import java.io.Serializable;

/**
 * 应用模板消息（model 4）上的按钮
 */
public class ModelButton implements Serializable {

    private static final long serialVersionUID = 1L;

    public String title;
    public String event;
    public String url;
    public String appid;

    public static ModelButton parse(JSONObject json) {
        ModelButton b = new ModelButton();
        b.title = json.optString("title", null);
        b.event = json.optString("event", null);
        b.url = json.optString("url", null);
        b.appid = json.optString("appid", null);
        return b;
    }
}
