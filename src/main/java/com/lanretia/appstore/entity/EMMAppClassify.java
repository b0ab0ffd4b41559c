/*
 * Serializable description of one app category, with six string fields, all public, each also
 * reachable through a plain getter and setter.
 */
package com.lanretia.appstore.entity;

import java.io.Serializable;

public class EMMAppClassify implements Serializable {
    //apptypename	应用类型
    //remark	备注
    //strclassname	应用分类名称
    //strdesc	应用分类描述
    //uidclassid	应用分类索引
    //stricon 分类图标
    public String apptypename;
    public String remark;
    public String strclassname;
    public String strdesc;
    public String uidclassid;
    public String stricon;

    /**
     * Accessors read and write the same public fields, so direct field access and accessor calls
     * are interchangeable and neither adds checks.
     */
    public String getApptypename() {
        return apptypename;
    }

    public void setApptypename(String apptypename) {
        this.apptypename = apptypename;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getStrclassname() {
        return strclassname;
    }

    public void setStrclassname(String strclassname) {
        this.strclassname = strclassname;
    }

    public String getStrdesc() {
        return strdesc;
    }

    public void setStrdesc(String strdesc) {
        this.strdesc = strdesc;
    }

    public String getUidclassid() {
        return uidclassid;
    }

    public void setUidclassid(String uidclassid) {
        this.uidclassid = uidclassid;
    }

    public String getStricon() {
        return stricon;
    }

    public void setStricon(String stricon) {
        this.stricon = stricon;
    }
}
