package com.lanretia.appstore.entity;

import java.io.Serializable;

/**
 * The fields every app entry of the store's lists carries.
 */
public class AppInfo implements Serializable {

    private String appcode; // 应用包名
    private String appname; // 应用名称
    private String icourl; // 图标Url
    private String version; // 应用版本
    private String uidappid; // 应用uid
    private String uidclassid; // 分类应用uid
    private String uidreleaseid; // 发布应用uid

    public String getAppcode() { return appcode; }
    public void setAppcode(String appcode) { this.appcode = appcode; }
    public String getAppname() { return appname; }
    public void setAppname(String appname) { this.appname = appname; }
    public String getIcourl() { return icourl; }
    public void setIcourl(String icourl) { this.icourl = icourl; }
    public String getVersion() { return version; }
    public void setVersion(String version) { this.version = version; }
    public String getUidappid() { return uidappid; }
    public void setUidappid(String uidappid) { this.uidappid = uidappid; }
    public String getUidclassid() { return uidclassid; }
    public void setUidclassid(String uidclassid) { this.uidclassid = uidclassid; }
    public String getUidreleaseid() { return uidreleaseid; }
    public void setUidreleaseid(String uidreleaseid) { this.uidreleaseid = uidreleaseid; }
}
