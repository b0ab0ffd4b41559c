/*
 * Serializable holder pairing a package name with its unread count; sum is a String, so it must be
 * parsed before any arithmetic.
 */
package com.lanretia.appstore.entity;

import java.io.Serializable;

public class EMMAppUnreadMsg implements Serializable {

    public String strpackagename;
    public String sum;

    public String getStrpackagename() {
        return strpackagename;
    }

    public void setStrpackagename(String strpackagename) {
        this.strpackagename = strpackagename;
    }

    public String getSum() {
        return sum;
    }

    public void setSum(String sum) {
        this.sum = sum;
    }
}
