package com.talveren.phonesearch.model;

/**
 * 一条联系方式：号码类型（手机号码、座机短号...）和号码。
 */
public class Contact {
    private String phoneType;
    private String phone;

    public Contact(String phoneType, String phone) {
        this.phoneType = phoneType;
        this.phone = phone;
    }

    public String getPhoneType() {
        return phoneType;
    }

    public void setPhoneType(String phoneType) {
        this.phoneType = phoneType;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }
}
