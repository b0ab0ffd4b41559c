package com.melvenix.android.domain;

import org.json.JSONObject;

/**
 * The counts of a status: likes, forwards and comments.
 */
public class StatusCount {

    private final int likeCount;
    private final int relayCount;
    private final int commentCount;

    public StatusCount(JSONObject json) {
        likeCount = json.optInt("like_count");
        relayCount = json.optInt("forward_count");
        commentCount = json.optInt("reply_count");
    }

    public int getLikeCount() {
        return likeCount;
    }

    public int getRelayCount() {
        return relayCount;
    }

    public int getCommentCount() {
        return commentCount;
    }
}
