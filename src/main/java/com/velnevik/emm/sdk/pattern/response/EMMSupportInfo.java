/*
 * Holds one named support setting as three strings: a section name, a parameter name and its
 * value; HelpInfoResponse carries one of these.
 */
package com.velnevik.emm.sdk.pattern.response;

public class EMMSupportInfo {
    private String strparamname;

    private String strsectionname;

    private String strvalue;

    public String getStrparamname() {
        return strparamname;
    }

    public void setStrparamname(String strparamname) {
        this.strparamname = strparamname;
    }

    public String getStrsectionname() {
        return strsectionname;
    }

    public void setStrsectionname(String strsectionname) {
        this.strsectionname = strsectionname;
    }

    public String getStrvalue() {
        return strvalue;
    }

    public void setStrvalue(String strvalue) {
        this.strvalue = strvalue;
    }
}
