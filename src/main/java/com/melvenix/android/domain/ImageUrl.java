package com.melvenix.android.domain;

import java.io.Serializable;

/** A picked picture: its path, the thumbnail (or filtered copy) and its rotation. */
public class ImageUrl implements Serializable {
    private String url;
    private String thumbUrl;
    private int rotateDegree;

    public ImageUrl(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    public String getThumbUrl() {
        return thumbUrl;
    }

    public void setThumbUrl(String thumbUrl) {
        this.thumbUrl = thumbUrl;
    }

    public int getRotateDegree() {
        return rotateDegree;
    }

    public void setRotateDegree(int rotateDegree) {
        this.rotateDegree = rotateDegree;
    }
}
