/*
 * Serializable record of a numbered secret-key entry whose natural ordering sorts by inumber from
 * highest to lowest.
 */
package com.lanretia.auth.response;

import java.io.Serializable;

public class Arithsecretkey implements Serializable, Comparable<Arithsecretkey>{
    private String inumber;
    private String strsecretkey;
    private String uidrecordid;

    public String getInumber() {
        return inumber;
    }

    public void setInumber(String inumber) {
        this.inumber = inumber;
    }

    public String getStrsecretkey() {
        return strsecretkey;
    }

    public void setStrsecretkey(String strsecretkey) {
        this.strsecretkey = strsecretkey;
    }

    public String getUidrecordid() {
        return uidrecordid;
    }

    public void setUidrecordid(String uidrecordid) {
        this.uidrecordid = uidrecordid;
    }

    /**
     * Both inumber strings are parsed as ints, so each must be numeric or NumberFormatException is
     * thrown; for this=3 and another=5 the result is 5-3=2, so the higher number sorts first.
     */
    @Override
    public int compareTo(Arithsecretkey another) {
        return Integer.valueOf(another.getInumber())-Integer.valueOf(getInumber());
    }
}
