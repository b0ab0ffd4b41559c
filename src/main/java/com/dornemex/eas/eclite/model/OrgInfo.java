package com.dornemex.eas.eclite.model;

import java.io.Serializable;

/** 组织（部门）：id、名称与上级 id。 */
public class OrgInfo implements Serializable {
    public String id;
    public String name;
    public String parentId;

    public void setId(String id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }
}
