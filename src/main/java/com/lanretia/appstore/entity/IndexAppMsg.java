package com.lanretia.appstore.entity;

import java.io.Serializable;

/**
 * A line of the app messages home list: an app, how many of its messages are unread, and its
 * newest message.
 */
public class IndexAppMsg implements Serializable {

    private String appcode; // 所属应用包名
    private String appname; // 所属应用名称
    private String icourl; // 所属应用icon地址
    private String unreadnum; // 未读数量
    private String title; // 最新消息标题
    private String sendtime; // 最新消息发送时间

    public String getAppcode() { return appcode; }
    public void setAppcode(String appcode) { this.appcode = appcode; }
    public String getAppname() { return appname; }
    public void setAppname(String appname) { this.appname = appname; }
    public String getIcourl() { return icourl; }
    public void setIcourl(String icourl) { this.icourl = icourl; }
    public String getUnreadnum() { return unreadnum; }
    public void setUnreadnum(String unreadnum) { this.unreadnum = unreadnum; }
    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
    public String getSendtime() { return sendtime; }
    public void setSendtime(String sendtime) { this.sendtime = sendtime; }
}
