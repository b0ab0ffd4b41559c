package com.lanretia.appstore.entity;

import java.io.Serializable;

/**
 * One setting of the app store the server hands out with getAppBaseInfo: a key and its value.
 */
public class AppBaseInfo implements Serializable {

    private String strkey;
    private String strvalue;

    public String getStrkey() { return strkey; }
    public void setStrkey(String strkey) { this.strkey = strkey; }
    public String getStrvalue() { return strvalue; }
    public void setStrvalue(String strvalue) { this.strvalue = strvalue; }
}
