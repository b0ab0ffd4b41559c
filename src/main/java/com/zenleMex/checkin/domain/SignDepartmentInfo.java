package com.zenleMex.checkin.domain;

import java.io.Serializable;

/**
 * 签到组适用的一个部门。
 */
public class SignDepartmentInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    public String departmentId;
    public String departmentName;

    public SignDepartmentInfo() {
    }

    public SignDepartmentInfo(String departmentId, String departmentName) {
        this.departmentId = departmentId;
        this.departmentName = departmentName;
    }
}
