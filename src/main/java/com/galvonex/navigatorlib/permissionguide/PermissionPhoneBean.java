package com.galvonex.navigatorlib.permissionguide;

/**
 * The phone maker a permission guide is for.
 */
public class PermissionPhoneBean {

    public String phoneName;

    public PermissionPhoneBean(String phoneName) {
        this.phoneName = phoneName;
    }
}
