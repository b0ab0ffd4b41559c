package com.melvenix.android.domain;

import com.melvenix.android.exception.WeiboException;

import org.json.JSONObject;

/**
 * 邀请链接中token对应的邀请人
 */
public class UserByToken {

    public String username;
    public String photoPath;
    public String companyName;

    public UserByToken(JSONObject json) throws WeiboException {
        if (json == null || !json.has("username")) {
            throw new WeiboException("no inviter in " + json);
        }
        username = json.optString("username");
        photoPath = json.optString("photoPath");
        companyName = json.optString("companyName");
    }
}
