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
}
