package com.melvenix.android.domain;

import org.json.JSONObject;

import java.io.Serializable;

/**
 * The status a status forwards, as shown under it: its id, text and author.
 */
public class RetweetDetails implements Serializable {

    private static final long serialVersionUID = 1L;

    public String retweetId;
    public String retweetText;
    public String retweetUserName;

    public RetweetDetails(JSONObject json) {
        if (json == null) {
            return;
        }
        retweetId = json.optString("id");
        retweetText = json.optString("text");
        JSONObject user = json.optJSONObject("user");
        retweetUserName = user == null ? null : user.optString("name");
    }

    @Override
    public String toString() {
        return "RetweetDetails{id=" + retweetId + ", user=" + retweetUserName + "}";
    }
}
