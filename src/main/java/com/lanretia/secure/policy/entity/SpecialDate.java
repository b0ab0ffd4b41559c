/*
 * Serializable bean for one special date in a schedule: the date, a flag and the schedule id.
 * Every value, the date included, is an unparsed String in a private field behind a getter and
 * setter.
 */
package com.lanretia.secure.policy.entity;

import java.io.Serializable;

public class SpecialDate  implements Serializable {
    private String dtspecialdate;
    private String imonflagofdate;
    private String uidscheduleid;

    public String getDtspecialdate() {
        return dtspecialdate;
    }

    public void setDtspecialdate(String dtspecialdate) {
        this.dtspecialdate = dtspecialdate;
    }

    public String getImonflagofdate() {
        return imonflagofdate;
    }

    public void setImonflagofdate(String imonflagofdate) {
        this.imonflagofdate = imonflagofdate;
    }

    public String getUidscheduleid() {
        return uidscheduleid;
    }

    public void setUidscheduleid(String uidscheduleid) {
        this.uidscheduleid = uidscheduleid;
    }
}
