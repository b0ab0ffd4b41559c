package com.lanretia.browser.entity;

import java.io.Serializable;

/**
 * A file a light app downloads: where it comes from, where it is stored (a sandbox path, or a real
 * path when the sandbox is off), its size and progress, and its state. status: 1 downloaded,
 * 2 started, 3 loading, 4 failed or stopped, 6 the file does not exist on the server.
 */
public class Attachment implements Serializable {

    private String uuid;
    private String url;
    private long timestamp;
    private String fileName;
    private String path;
    private String appCode;
    private boolean disableSandbox;
    private String cookie;
    private EMMSerializableMap headerMap;
    private int status;
    private long size;
    private long curSize;

    public String getUuid() { return uuid; }
    public void setUuid(String uuid) { this.uuid = uuid; }
    public String getUrl() { return url; }
    public void setUrl(String url) { this.url = url; }
    public long getTimestamp() { return timestamp; }
    public void setTimestamp(long timestamp) { this.timestamp = timestamp; }
    public String getFileName() { return fileName; }
    public void setFileName(String fileName) { this.fileName = fileName; }
    public String getPath() { return path; }
    public void setPath(String path) { this.path = path; }
    public String getAppCode() { return appCode; }
    public void setAppCode(String appCode) { this.appCode = appCode; }
    public boolean isDisableSandbox() { return disableSandbox; }
    public void setDisableSandbox(boolean disableSandbox) { this.disableSandbox = disableSandbox; }
    public String getCookie() { return cookie; }
    public void setCookie(String cookie) { this.cookie = cookie; }
    public EMMSerializableMap getHeaderMap() { return headerMap; }
    public void setHeaderMap(EMMSerializableMap headerMap) { this.headerMap = headerMap; }
    public int getStatus() { return status; }
    public void setStatus(int status) { this.status = status; }
    public long getSize() { return size; }
    public void setSize(long size) { this.size = size; }
    public long getCurSize() { return curSize; }
    public void setCurSize(long curSize) { this.curSize = curSize; }
}
