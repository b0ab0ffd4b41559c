package com.melvenix.android.domain;

import com.melvenix.android.exception.WeiboException;
import org.json.JSONObject;

import java.io.Serializable;

/**
 * The logged-in user as the weibo-style API describes it (account/verify_credentials).
 */
public class User implements Serializable {

    public String id;
    public String name;
    public String screenName;
    public String profileImageUrl;
    public String department;
    public String job_title;
    public String xtOpenId;
    public int statusesCount;
    public int topicCount;
    public int friendsCount;
    public int followersCount;
    public int favouritesCount;
    /** A member of a team network, and a user of the public network (the badges of the timeline). */
    public boolean teamUser;
    public boolean publicUser;

    public User() {
    }

    public User(JSONObject json) throws WeiboException {
        id = json.optString("id");
        name = json.optString("name");
        screenName = json.optString("screen_name");
        profileImageUrl = json.optString("profile_image_url");
        department = json.optString("department");
        job_title = json.optString("job_title");
        xtOpenId = json.optString("xt_open_id");
        statusesCount = json.optInt("statuses_count");
        topicCount = json.optInt("topic_count");
        friendsCount = json.optInt("friends_count");
        followersCount = json.optInt("followers_count");
        favouritesCount = json.optInt("favourites_count");
        teamUser = json.optBoolean("team_user");
        publicUser = json.optBoolean("public_user");
    }

    public String getId() { return id; }
    public String getScreenName() { return screenName; }
    public boolean getTeamUser() { return teamUser; }
    public boolean getPublicUser() { return publicUser; }
    public String getXtOpenId() { return xtOpenId; }
    public int getStatusesCount() { return statusesCount; }
    public int getTopicCount() { return topicCount; }
    public int getFriendsCount() { return friendsCount; }
    public int getFollowersCount() { return followersCount; }
    public int getFavouritesCount() { return favouritesCount; }
}
