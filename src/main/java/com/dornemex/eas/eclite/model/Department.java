package com.dornemex.eas.eclite.model;

import java.io.Serializable;

/**
 * 人员所在的一个部门（兼职时有多个）
 */
public class Department implements Serializable {

    private static final long serialVersionUID = 1L;

    public String departmentId;
    public String departmentName;
    public String jobTitle;
    public String orgName;
    public int departmentType;
    public int partnerType;

    public String getDepartmentId() {
        return departmentId;
    }

    public void setDepartmentId(String departmentId) {
        this.departmentId = departmentId;
    }

    public void setDepartmentName(String departmentName) {
        this.departmentName = departmentName;
    }

    public void setJobTitle(String jobTitle) {
        this.jobTitle = jobTitle;
    }

    public void setDepartmentType(int departmentType) {
        this.departmentType = departmentType;
    }

    public String getOrgName() {
        return orgName;
    }

    public int getPartnerType() {
        return partnerType;
    }
}
