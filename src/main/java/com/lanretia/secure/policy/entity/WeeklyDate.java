/*
 * Serializable bean for a weekly schedule entry: week number, description, schedule name and
 * schedule id, all Strings behind getters and setters. It holds the same four fields as
 * WorkplanInfo, which adds special-date and work-time lists on top.
 */
package com.lanretia.secure.policy.entity;

import java.io.Serializable;

public class WeeklyDate implements Serializable {
    private String iweekno;
    private String strdesc;
    private String strschedulename;
    private String uidscheduleid;

    public String getIweekno() {
        return iweekno;
    }

    public void setIweekno(String iweekno) {
        this.iweekno = iweekno;
    }

    public String getStrdesc() {
        return strdesc;
    }

    public void setStrdesc(String strdesc) {
        this.strdesc = strdesc;
    }

    public String getStrschedulename() {
        return strschedulename;
    }

    public void setStrschedulename(String strschedulename) {
        this.strschedulename = strschedulename;
    }

    public String getUidscheduleid() {
        return uidscheduleid;
    }

    public void setUidscheduleid(String uidscheduleid) {
        this.uidscheduleid = uidscheduleid;
    }
}
