package com.dornemex.eas.eclite.model;

import android.os.Bundle;

import java.io.Serializable;

/**
 * 要发送（转发、分享）的一条消息：发到群组（groupId）、个人（toUserId）或公共号（publicId）。
 * param 为附件JSON（如图片、文件的 fileId），sendTime 与发送人名字（name，公共号中为 mergeName）
 * 用于合并转发时的排序与预览。
 */
public class SendMessageItem implements Serializable {

    private static final long serialVersionUID = 1L;

    public String msgId;
    public String groupId;
    public String toUserId;
    public String publicId;
    public int msgType;
    public int msgLen;
    public String content;
    public String param;
    /** 图片来自文件服务器（1）还是消息服务器（0） */
    public int from_server;
    public String sendTime = "";
    /** 发送人名字；为空时是自己发的 */
    public String name;
    /** 公共号消息合并转发时显示的名字 */
    public String mergeName;

    /** 发送时的附加选项（如 isOriginImage），不随消息序列化 */
    private transient Bundle bundle;

    public Bundle getBundle() {
        if (bundle == null) {
            bundle = new Bundle();
        }
        return bundle;
    }
}
