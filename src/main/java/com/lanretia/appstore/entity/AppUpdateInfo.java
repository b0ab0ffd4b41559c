package com.lanretia.appstore.entity;

import java.io.Serializable;

/**
 * The newest version of an app the server has (getApplicationVersion): its version, whether the
 * update is forced ("t"), where to get it and what changed.
 */
public class AppUpdateInfo implements Serializable {

    private String version;
    private String forceupdate;
    private String downloadurl;
    private String remark;

    public String getVersion() { return version; }
    public void setVersion(String version) { this.version = version; }
    public String getForceupdate() { return forceupdate; }
    public void setForceupdate(String forceupdate) { this.forceupdate = forceupdate; }
    public String getDownloadurl() { return downloadurl; }
    public void setDownloadurl(String downloadurl) { this.downloadurl = downloadurl; }
    public String getRemark() { return remark; }
    public void setRemark(String remark) { this.remark = remark; }
}
