package com.melvenix.android.domain;

import org.json.JSONObject;

import java.io.Serializable;

/**
 * A file attached to a status.
 */
public class Attachment implements Serializable {

    private static final long serialVersionUID = 1L;

    private String fileId;
    private String fileName;
    private String contentType;
    private long length;

    public Attachment(JSONObject json) {
        if (json == null) {
            return;
        }
        fileId = json.optString("fileId", json.optString("id"));
        fileName = json.optString("fileName", json.optString("name"));
        contentType = json.optString("contentType");
        length = json.optLong("length");
    }

    public String getFileId() {
        return fileId;
    }

    public String getFileName() {
        return fileName;
    }

    public String getContentType() {
        return contentType;
    }

    public long getLength() {
        return length;
    }
}
