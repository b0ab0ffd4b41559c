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
    /** 文件夹（isFolder）在文件服务上的id；文件的tpFileId是其所在网盘的id */
    private String tpFileId;
    private boolean folder;
    private boolean encrypted;
    private boolean read;
    /** 群文件所在的会话 */
    private String groupId;
    private String ownerName;
    /** 发送时所在的目录 */
    private String folderId;
    private String folderName;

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

    public String getTpFileId() {
        return tpFileId;
    }

    public void setTpFileId(String tpFileId) {
        this.tpFileId = tpFileId;
    }

    /** 网盘文件以tpFileId标识，没有时用fileId */
    public String getTpOrFileId() {
        return tpFileId != null && tpFileId.length() > 0 ? tpFileId : fileId;
    }

    public boolean isFolder() {
        return folder;
    }

    public void setFolder(boolean folder) {
        this.folder = folder;
    }

    public boolean isEncrypted() {
        return encrypted;
    }

    public void setEncrypted(boolean encrypted) {
        this.encrypted = encrypted;
    }

    public boolean isRead() {
        return read;
    }

    public void setRead(boolean read) {
        this.read = read;
    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public String getOwnerName() {
        return ownerName;
    }

    public void setOwnerName(String ownerName) {
        this.ownerName = ownerName;
    }

    public String getFolderId() {
        return folderId;
    }

    public void setFolderId(String folderId) {
        this.folderId = folderId;
    }

    public String getFolderName() {
        return folderName;
    }

    public void setFolderName(String folderName) {
        this.folderName = folderName;
    }
}
