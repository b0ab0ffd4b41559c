package com.dornemex.eas.eclite.model;

import com.dornemex.eas.eclite.commons.adapter.CommonObj;

import java.io.Serializable;

/** 组织（部门）：id、名称与上级 id；在组织列表中 ItemType 为 2。 */
public class OrgInfo implements Serializable, CommonObj {
    public String id;
    public String name;
    public String parentId;
    public String personCount;
    public int partnerType;
    public int ItemType = 2;
    /** 没有下级部门 */
    public boolean isLeaf;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getPersonCount() {
        return personCount;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }
}
