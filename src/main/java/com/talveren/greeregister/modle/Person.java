package com.talveren.greeregister.modle;

/**
 * openaccess新增人员的一个人。
 */
public class Person {
    private String name;
    private String phone;
    private String email;
    private String isHidePhone;
    private String gender;
    private String department;
    private String jobTitle;
    private int weights;
    private int orgUserType;

    public void setName(String name) {
        this.name = name;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setIsHidePhone(String isHidePhone) {
        this.isHidePhone = isHidePhone;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public void setDepartment(String department) {
        this.department = department;
    }

    public void setJobTitle(String jobTitle) {
        this.jobTitle = jobTitle;
    }

    public void setWeights(int weights) {
        this.weights = weights;
    }

    public void setOrgUserType(int orgUserType) {
        this.orgUserType = orgUserType;
    }
}
