package com.melvenix.android.domain;

import java.io.File;
import java.io.Serializable;

/**
 * 动态（签到）的一个附件：本地图片或服务器上的文件。
 */
public class StatusAttachment implements Serializable {

    private static final long serialVersionUID = 1L;

    public enum AttachmentType {
        IMAGE, UNKNOW
    }

    private AttachmentType type = AttachmentType.UNKNOW;
    private String serviceID;
    private String thumbUrl;
    private String mBmiddleUrl;
    private String originalUrl;

    public AttachmentType getType() {
        return type;
    }

    public void setType(AttachmentType type) {
        this.type = type;
    }

    public String getServiceID() {
        return serviceID;
    }

    public void setServiceID(String serviceID) {
        this.serviceID = serviceID;
    }

    /** 本地图片时为图片文件的路径 */
    public String getThumbUrl() {
        return thumbUrl;
    }

    public void setThumbUrl(String thumbUrl) {
        this.thumbUrl = thumbUrl;
    }

    public String getmBmiddleUrl() {
        return mBmiddleUrl;
    }

    public void setmBmiddleUrl(String mBmiddleUrl) {
        this.mBmiddleUrl = mBmiddleUrl;
    }

    public String getOriginalUrl() {
        return originalUrl;
    }

    public void setOriginalUrl(String originalUrl) {
        this.originalUrl = originalUrl;
    }

    /** 本地文件的大小（字节），文件不在本地时为0 */
    public long getSize() {
        return thumbUrl == null ? 0 : new File(thumbUrl).length();
    }
}
