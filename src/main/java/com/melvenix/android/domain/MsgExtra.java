package com.melvenix.android.domain;

import org.json.JSONObject;

import java.io.Serializable;

/**
 * What a status carries besides its text: its kind ("TaskNew" for a task made from it ...) and
 * the kind's properties.
 */
public class MsgExtra implements Serializable {

    private static final long serialVersionUID = 1L;

    public String type;
    public Properties properties;

    public MsgExtra(JSONObject json) {
        if (json == null) {
            return;
        }
        type = json.optString("type", null);
        JSONObject p = json.optJSONObject("properties");
        if (p != null) {
            properties = new Properties(p);
        }
    }

    public static class Properties implements Serializable {

        private static final long serialVersionUID = 1L;

        /** the task's content */
        public String content;
        /** the middle-size picture, of the status and of the one it forwards */
        public String middle;
        public String forwardedMiddle;

        Properties(JSONObject json) {
            content = json.optString("content", null);
            middle = json.optString("middle", null);
            forwardedMiddle = json.optString("forwardedMiddle", null);
        }
    }
}
