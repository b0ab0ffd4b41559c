/*
 * Holds one Wi-Fi configuration: description, type codes, display name, password, SSID and a
 * safety code, all as mutable strings with getters and setters. Unlike the other entities it does
 * not extend EMMEntity and declares no serialVersionUID, so Java derives one from the class shape
 * and any field change alters it.
 */
package com.lanretia.tools.entity;

import java.io.Serializable;

/**
 * type: com.lanretia.tools.entity
 * description: wifi模型
 * class name:   EMMWifiInfo
 */
public class EMMWifiInfo implements Serializable {

    private String strdesc;
    private String iwifitype;
    private String strdisplayname;
    /**
     * Stored and returned exactly as set; this class does not transform it.
     */
    private String strpassword;
    private String strssid;
    private String itype;
    /**
     * Kept as text; this class gives no meaning or range to the code.
     */
    private String isafe;

    public String getIwifitype() {
        return iwifitype;
    }

    public void setIwifitype(String iwifitype) {
        this.iwifitype = iwifitype;
    }

    public String getStrdesc() {
        return strdesc;
    }

    public void setStrdesc(String strdesc) {
        this.strdesc = strdesc;
    }

    public String getStrdisplayname() {
        return strdisplayname;
    }

    public void setStrdisplayname(String strdisplayname) {
        this.strdisplayname = strdisplayname;
    }

    public String getStrpassword() {
        return strpassword;
    }

    public void setStrpassword(String strpassword) {
        this.strpassword = strpassword;
    }

    public String getStrssid() {
        return strssid;
    }

    public void setStrssid(String strssid) {
        this.strssid = strssid;
    }

    public String getItype() {
        return itype;
    }

    public void setItype(String itype) {
        this.itype = itype;
    }

    public String getIsafe() {
        return isafe;
    }

    public void setIsafe(String isafe) {
        this.isafe = isafe;
    }
}
