package com.velnevik.emm.sdk.pattern.response;

import java.io.Serializable;

/**
 * The EMM client's version record in a login answer ("app"): version, forced update ("t"),
 * download address and remark.
 */
public class AppUpdateInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    public String version;
    public String forceupdate;
    public String downloadurl;
    public String remark;
}
