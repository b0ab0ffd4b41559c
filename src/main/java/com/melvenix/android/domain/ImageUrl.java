package com.melvenix.android.domain;

import java.io.Serializable;

/** A picked picture: its path, the thumbnail (or filtered copy) and its rotation. */
public class ImageUrl implements Serializable {
    private String url;
    private String thumbUrl;
    private int rotateDegree;

    /** The picture's type (image/gif, ...) and size in bytes, as the gallery gives them. */
    public String mContentType;
    private long size;

    public ImageUrl(String url) {
        this.url = url;
        this.thumbUrl = url;
    }

    /** The picture itself (the thumbnail may be a filtered or smaller copy). */
    public String getOriginalUrl() {
        return url;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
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

    /** Two ImageUrls of the same picture (path) are equal. */
    @Override
    public boolean equals(Object o) {
        return o instanceof ImageUrl && (url == null ? ((ImageUrl) o).url == null : url.equals(((ImageUrl) o).url));
    }

    @Override
    public int hashCode() {
        return url == null ? 0 : url.hashCode();
    }
}
