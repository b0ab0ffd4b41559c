package com.melvenix.android.domain;

import java.io.Serializable;

/**
 * A group of the weibo-style API (the scope a task or status is published to): id, name, its
 * bulletin (description) and picture.
 */
public class Group implements Serializable {

    private String id;
    private String name;
    private String description;
    private String profile_image_url;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public String getProfile_image_url() {
        return profile_image_url;
    }
}
