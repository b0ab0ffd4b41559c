package com.melvenix.android.domain;

import java.io.Serializable;

/** 部门选择时进入过的一级部门：名称与组织 id。 */
public class AddDeptBean implements Serializable {
    public String deptName;
    public String orgId;
}
