/*
 * Serializable bean holding five string fields, each with a plain getter and setter, so an
 * instance can be filled field by field and then passed or stored whole.
 */
package com.velnevik.emm.sdk.pattern.entity;

import java.io.Serializable;

/**
 * 系统维护消息
 * 
 */
public class SystemMaintainInfo implements Serializable {

    /**
     * Values are kept exactly as set, with no parsing, trimming or checks, and stay null until
     * their setter runs.
     */
    private String dtcreatetime;
    private String dtendtime;
    private String dtstarttime;
    private String istatus;
    private String uidrecordid;

    public String getDtcreatetime() {
        return dtcreatetime;
    }

    public void setDtcreatetime(String dtcreatetime) {
        this.dtcreatetime = dtcreatetime;
    }

    public String getDtendtime() {
        return dtendtime;
    }

    public void setDtendtime(String dtendtime) {
        this.dtendtime = dtendtime;
    }

    public String getDtstarttime() {
        return dtstarttime;
    }

    public void setDtstarttime(String dtstarttime) {
        this.dtstarttime = dtstarttime;
    }

    public String getIstatus() {
        return istatus;
    }

    public void setIstatus(String istatus) {
        this.istatus = istatus;
    }

    public String getUidrecordid() {
        return uidrecordid;
    }

    public void setUidrecordid(String uidrecordid) {
        this.uidrecordid = uidrecordid;
    }


}
