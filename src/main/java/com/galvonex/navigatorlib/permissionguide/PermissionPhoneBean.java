package com.galvonex.navigatorlib.permissionguide;

/**
 * The phone maker a permission guide is for.
 */
public class PermissionPhoneBean {

    public String phoneName;
    /** The maker's system version, e.g. "emui_4.1". */
    public String phoneOSVersion;

    public PermissionPhoneBean(String phoneName, String phoneOSVersion) {
        this.phoneName = phoneName;
        this.phoneOSVersion = phoneOSVersion;
    }
}
