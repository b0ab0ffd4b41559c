package com.zenleMex.checkin.domain;

import java.io.Serializable;

/**
 * 文件服务器上的一个文件。
 */
public class KdFileInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    private String fileId;
    private String fileName;
    private String fileExt;
    private long fileLength;
    private String uploadDate;

    public KdFileInfo() {
    }

    public KdFileInfo(String fileId, String fileName, String fileExt, long fileLength, String uploadDate) {
        this.fileId = fileId;
        this.fileName = fileName;
        this.fileExt = fileExt;
        this.fileLength = fileLength;
        this.uploadDate = uploadDate;
    }

    public String getFileId() {
        return fileId;
    }

    public String getFileName() {
        return fileName;
    }

    public String getFileExt() {
        return fileExt;
    }

    public long getFileLength() {
        return fileLength;
    }

    public String getUploadDate() {
        return uploadDate;
    }
}
