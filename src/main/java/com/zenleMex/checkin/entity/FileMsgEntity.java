package com.zenleMex.checkin.entity;

import com.dornemex.eas.eclite.model.RecMessageItem;

import org.json.JSONObject;

/**
 * A file message read from its paramJson: the file's id, name and extension.
 */
public class FileMsgEntity {

    public String fileId;
    public String name;
    public String ext;

    public FileMsgEntity(RecMessageItem msg) {
        try {
            JSONObject o = new JSONObject(msg.paramJson);
            fileId = o.optString("file_id");
            name = o.optString("name");
            ext = o.optString("ext");
        } catch (Exception e) {
            // 不是合法的文件消息
        }
    }
}
