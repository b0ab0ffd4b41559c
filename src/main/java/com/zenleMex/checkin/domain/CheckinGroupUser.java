package com.zenleMex.checkin.domain;

import java.io.Serializable;

/**
 * 签到组单独加入的一个人：id为其微博用户id，personId为通讯录里的id。
 */
public class CheckinGroupUser implements Serializable {

    private static final long serialVersionUID = 1L;

    private String id;
    private String name;
    private String personId;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPersonId() {
        return personId;
    }

    public void setPersonId(String personId) {
        this.personId = personId;
    }
}
