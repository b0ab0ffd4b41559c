package ru.truba.touchgallery.bean;

import org.json.JSONObject;

import java.io.Serializable;

/**
 * Stand-in for the vendored touchgallery library (no registry serves it): a picture of a status
 * in its three sizes.
 */
public class Picture implements Serializable {

    public String thumbnail_pic;
    public String bmiddle_pic;
    public String original_pic;
    public String contentType;
    public String fileName;
    public long size_pic;

    public Picture() {
    }

    public Picture(JSONObject json) {
        if (json == null) {
            return;
        }
        thumbnail_pic = json.optString("thumbnail_pic", null);
        bmiddle_pic = json.optString("bmiddle_pic", thumbnail_pic);
        original_pic = json.optString("original_pic", bmiddle_pic);
        contentType = json.optString("contentType", "image/jpeg");
        fileName = json.optString("fileName", null);
        size_pic = json.optLong("size");
    }
}
