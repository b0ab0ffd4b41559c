/*
 * Holds one help entry made of a title, content text, a time and a record id, all as plain
 * strings; HelpInfoResponse carries a list of these.
 */
package com.velnevik.emm.sdk.pattern.response;

public class EMMProblemInfo {
    /**
     * The time stays an unparsed string, and no format is checked here.
     */
    private String dttime;

    private String strcontent;

    private String strtitle;

    private String uidrecordid;

    public String getDttime() {
        return dttime;
    }

    public void setDttime(String dttime) {
        this.dttime = dttime;
    }

    public String getStrcontent() {
        return strcontent;
    }

    public void setStrcontent(String strcontent) {
        this.strcontent = strcontent;
    }

    public String getStrtitle() {
        return strtitle;
    }

    public void setStrtitle(String strtitle) {
        this.strtitle = strtitle;
    }

    public String getUidrecordid() {
        return uidrecordid;
    }

    public void setUidrecordid(String uidrecordid) {
        this.uidrecordid = uidrecordid;
    }
}
