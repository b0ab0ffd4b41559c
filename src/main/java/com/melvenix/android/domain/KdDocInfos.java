package com.melvenix.android.domain;

import java.io.Serializable;

/** A file of the cloud documents: id, name, type, size, upload date and the message it came in. */
public class KdDocInfos implements Serializable {
    public String fileID;
    public String fileName;
    public String fileExt;
    public long length;
    public String uploadDate;
    public String groupId;
    public String msgId;
    public boolean encrypted;
    /** 上传时间（Unix 毫秒） */
    public String time;
    /** 上传人的名字 */
    public String ownerName;
    /** 是文件夹的收藏（显示为文件夹） */
    public boolean isConcration;
    /** 不在文档服务上的文件（无 fileID）的下载地址 */
    public String fileDownloadUrl;
}
