/*
 * Mutable holder for one named setting: a value plus the section name and parameter name it
 * belongs to, all strings. Lists of these form the datas of QRCodeUrlResponse.
 */
package com.lanretia.tools.entity;

import java.io.Serializable;

public class QRCodeUrl implements Serializable {

    private String strvalue;
    private String strsectionname;
    private String strparamname;


    public String getStrvalue() {
        return strvalue;
    }

    public void setStrvalue(String strvalue) {
        this.strvalue = strvalue;
    }

    public String getStrsectionname() {
        return strsectionname;
    }

    public void setStrsectionname(String strsectionname) {
        this.strsectionname = strsectionname;
    }

    public String getStrparamname() {
        return strparamname;
    }

    public void setStrparamname(String strparamname) {
        this.strparamname = strparamname;
    }
}
