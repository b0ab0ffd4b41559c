package com.dornemex.eas.eclite.ui.announcement;

import org.json.JSONObject;

import java.io.Serializable;

/**
 * One group announcement as the server lists it.
 */
public class AnnouncementEntity implements Serializable {

    private String id;
    private String title;
    private String content;
    private String publisherName;
    private long createTime;

    public static AnnouncementEntity parse(JSONObject json) {
        AnnouncementEntity e = new AnnouncementEntity();
        e.id = json.optString("id");
        e.title = json.optString("title");
        e.content = json.optString("content");
        e.publisherName = json.optString("publisherName");
        e.createTime = json.optLong("createTime");
        return e;
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getPublisherName() {
        return publisherName;
    }

    public long getCreateTime() {
        return createTime;
    }
}
