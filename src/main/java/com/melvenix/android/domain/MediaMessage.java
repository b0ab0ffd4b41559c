package com.melvenix.android.domain;

import android.graphics.Bitmap;

import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.RecMessageItem;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.Serializable;

/** What is shared to another app: title, text, link, icon or a picture. shareType 2 is a picture. */
public class MediaMessage implements Serializable {
    public int shareType;
    public String shareTitle;
    public String shareContent;
    public String shareUrl;
    public String shareIconUrl;
    public transient Bitmap bitmap;

    /** A message of a chat as a share: its text, and its link when it carries one. */
    public static MediaMessage getMediaMsgFromRecMsg(RecMessageItem recMsg, Group group) {
        if (recMsg == null) {
            return null;
        }
        MediaMessage m = new MediaMessage();
        m.shareTitle = group == null ? recMsg.nickname : group.groupName;
        m.shareContent = recMsg.content;
        m.shareUrl = recMsg.paramJson == null ? null : urlOf(recMsg.paramJson);
        return m;
    }

    private static String urlOf(String paramJson) {
        try {
            JSONObject o = new JSONObject(paramJson);
            String url = o.optString("webpageUrl", o.optString("url", null));
            return url == null || url.isEmpty() ? null : url;
        } catch (JSONException e) {
            return null;
        }
    }
}
