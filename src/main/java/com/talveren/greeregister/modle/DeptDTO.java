package com.talveren.greeregister.modle;

/**
 * openaccess新增部门的数据：企业号和部门全称列表。
 */
public class DeptDTO {
    private String eid;
    private String[] departments;

    public void setEid(String eid) {
        this.eid = eid;
    }

    public void setDepartments(String[] departments) {
        this.departments = departments;
    }
}
