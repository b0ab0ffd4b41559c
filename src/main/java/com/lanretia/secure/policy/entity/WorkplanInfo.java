/*
 * Work-plan bean: the four schedule fields of WeeklyDate plus lists of SpecialDate and WorkTime.
 * Unlike those classes it does not implement Serializable.
 */
package com.lanretia.secure.policy.entity;

import java.util.List;

/**
 * @Title: WorkplanInfo
 * @Description: TODO(工作计划信息)
 */

public class WorkplanInfo  {
    private String iweekno;
    private String strdesc;
    private String strschedulename;
    private String uidscheduleid;
    private List<SpecialDate> specialDate;
    private List<WorkTime> workTime;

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

    /**
     * Returns the stored list itself, not a copy, so changes a caller makes to it show up here;
     * null until setSpecialDate is called.
     */
    public List<SpecialDate> getSpecialDate() {
        return specialDate;
    }

    public void setSpecialDate(List<SpecialDate> specialDate) {
        this.specialDate = specialDate;
    }

    public List<WorkTime> getWorkTime() {
        return workTime;
    }

    /**
     * Keeps the caller's list reference, so later edits to that list change this plan's work
     * times.
     */
    public void setWorkTime(List<WorkTime> workTime) {
        this.workTime = workTime;
    }
}
