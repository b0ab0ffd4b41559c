/*
 * A serializable holder for one key entry made of three strings: a number, the key text and a
 * record id, ordered by that number in descending order.
 */
package com.velnevik.emm.sdk.pattern.response;

import java.io.Serializable;

public class Arithsecretkey implements Serializable, Comparable<Arithsecretkey> {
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

    @Override
    public int compareTo(Arithsecretkey another) {
        // Subtracts this entry's number from the other's, so larger numbers sort first: with "3"
        // and "5", comparing the "3" entry gives 5 - 3 = 2, placing it after the "5" entry. A null
        // or non-numeric inumber throws NumberFormatException.
        return (Integer.valueOf(another.getInumber()) - Integer.valueOf(getInumber()));
    }
}
