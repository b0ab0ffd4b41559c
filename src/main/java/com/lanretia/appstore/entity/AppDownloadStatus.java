package com.lanretia.appstore.entity;

import java.io.Serializable;

/**
 * Where the download of an app's package stands: the bytes saved of the whole, the file they go
 * to, and the state (AppStoreContants' download states).
 */
public class AppDownloadStatus implements Serializable {

    private String appcode;
    private int status;
    private long currentSize;
    private long totalSize;
    private String filePath;

    public String getAppcode() { return appcode; }
    public void setAppcode(String appcode) { this.appcode = appcode; }
    public int getStatus() { return status; }
    public void setStatus(int status) { this.status = status; }
    public long getCurrentSize() { return currentSize; }
    public void setCurrentSize(long currentSize) { this.currentSize = currentSize; }
    public long getTotalSize() { return totalSize; }
    public void setTotalSize(long totalSize) { this.totalSize = totalSize; }
    public String getFilePath() { return filePath; }
    public void setFilePath(String filePath) { this.filePath = filePath; }
}
