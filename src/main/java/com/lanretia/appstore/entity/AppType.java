package com.lanretia.appstore.entity;

import java.io.Serializable;
import java.util.List;

/**
 * One category of the app store list with the apps published in it.
 */
public class AppType implements Serializable {

    private String uidclassid; // 分类uid
    private String classname; // 分类名称
    private List<App> applist; // 分类下的应用

    public String getUidclassid() {
        return uidclassid;
    }

    public void setUidclassid(String uidclassid) {
        this.uidclassid = uidclassid;
    }

    public String getClassname() {
        return classname;
    }

    public void setClassname(String classname) {
        this.classname = classname;
    }

    public List<App> getApplist() {
        return applist;
    }

    public void setApplist(List<App> applist) {
        this.applist = applist;
    }
}
