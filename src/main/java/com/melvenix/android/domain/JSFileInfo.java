package com.melvenix.android.domain;

import org.json.JSONException;
import org.json.JSONObject;

/** A file as a light app page receives it from the file picker. */
public class JSFileInfo {
    public String fileId;
    public String fileName;
    public String fileExt;
    public long fileSize;
    public String uploadDate;

    public static JSFileInfo construct(KdDocInfos info) {
        JSFileInfo f = new JSFileInfo();
        f.fileId = info.fileID;
        f.fileName = info.fileName;
        f.fileExt = info.fileExt;
        f.fileSize = info.length;
        f.uploadDate = info.uploadDate;
        return f;
    }

    public JSONObject toJson() throws JSONException {
        return new JSONObject().put("fileId", fileId).put("fileName", fileName).put("fileExt", fileExt)
                .put("fileSize", fileSize).put("uploadDate", uploadDate);
    }
}
