package com.zenleMex.checkin.entity;

import com.dornemex.eas.eclite.model.RecMessageItem;

import org.json.JSONObject;

/**
 * An app-share message (type 7) read from its paramJson.
 */
public class AppShareMsgEntity {

    public String appName;
    public String title;
    public String content;
    public String thumbUrl;
    public String webpageUrl;

    public AppShareMsgEntity(RecMessageItem msg) {
        try {
            JSONObject o = new JSONObject(msg.paramJson);
            appName = o.optString("appName");
            title = o.optString("title");
            content = o.optString("content");
            thumbUrl = o.optString("thumbUrl");
            webpageUrl = o.optString("webpageUrl");
        } catch (Exception e) {
            // 不是合法的分享消息
        }
    }
}
