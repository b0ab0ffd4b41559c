/*
 * Extends AppInfo with the string fields downloadurl, indexurl and receivemessage, each with a
 * plain getter and setter and no checks.
 */
package com.lanretia.appstore.entity;

public class AttentionApp extends AppInfo{

    private String downloadurl;
    private String indexurl;
    private String receivemessage;

    public String getDownloadurl() {
        return downloadurl;
    }

    public void setDownloadurl(String downloadurl) {
        this.downloadurl = downloadurl;
    }

    public String getIndexurl() {
        return indexurl;
    }

    public void setIndexurl(String indexurl) {
        this.indexurl = indexurl;
    }

    public String getReceivemessage() {
        return receivemessage;
    }

    public void setReceivemessage(String receivemessage) {
        this.receivemessage = receivemessage;
    }
}
