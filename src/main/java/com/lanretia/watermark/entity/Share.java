package com.lanretia.watermark.entity;

import java.io.Serializable;

/**
 * A share entry: the link and the text that go with it, stored as JSON by EMMShareDataUtils.
 */
public class Share implements Serializable {

    private String url;
    private String content;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
