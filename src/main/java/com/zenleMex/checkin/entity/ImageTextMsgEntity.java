package com.zenleMex.checkin.entity;

import com.dornemex.eas.eclite.model.RecMessageItem;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * An image-text message (type 6) read from its paramJson: the list of its articles.
 */
public class ImageTextMsgEntity {

    public static class Attach {
        public String title;
        public String text;
        public String url;
        public String imageUrl;
        public String picUrl;
    }

    public List<Attach> attaches = new ArrayList<Attach>();

    public ImageTextMsgEntity(RecMessageItem msg) {
        try {
            JSONArray list = new JSONObject(msg.paramJson).optJSONArray("list");
            for (int i = 0; list != null && i < list.length(); i++) {
                JSONObject o = list.getJSONObject(i);
                Attach a = new Attach();
                a.title = o.optString("title");
                a.text = o.optString("text");
                a.url = o.optString("url");
                a.imageUrl = o.optString("name");
                a.picUrl = o.optString("picUrl");
                attaches.add(a);
            }
        } catch (Exception e) {
            // 不是合法的图文消息
        }
    }
}
