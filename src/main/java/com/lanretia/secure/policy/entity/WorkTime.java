/*
 * Serializable bean for one work period, holding start and end times as unparsed Strings set and
 * read through accessors.
 */
package com.lanretia.secure.policy.entity;

import java.io.Serializable;

public class WorkTime implements Serializable {
    private String dtendtime;
    private String dtstarttime;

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
}
