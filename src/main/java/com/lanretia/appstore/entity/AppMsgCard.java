/*
 * Serializable holder for one app message: its id, send time, read state, title, body, target link
 * and custom param, plus the owning app's name, icon, package, version, install link and publish
 * type. Every field is a String with a plain getter and setter, so flags such as readstatus and
 * publishtype are compared as text and nothing limits them to the values noted beside them.
 */
package com.lanretia.appstore.entity;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so changing the field set changes the derived one and stops
 * older serialized cards from being read.
 */
public class AppMsgCard implements Serializable{

    private String msgid;       //消息id
    private String sendtime;   //发送时间
    private String readstatus;  // 是否已读 0未读  1已读
    private String title; //消息标题
    private String content; // 消息内容
    private String appurl;         //消息内容跳转页面地址
    private String appname; //所属应用名称
    private String icourl;   //所属应用icon地址
    private String appcode;      //所属应用包名
    private String appversion;  //所属应用版本
    private String installurl;   //安装url
    private String publishtype; //发布类型 0推荐  1可选
     private String param; //消息自定义参数

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getAppurl() {
        return appurl;
    }

    public void setAppurl(String appurl) {
        this.appurl = appurl;
    }

    public String getIcourl() {
        return icourl;
    }

    public void setIcourl(String icourl) {
        this.icourl = icourl;
    }

    public String getAppname() {
        return appname;
    }

    public void setAppname(String appname) {
        this.appname = appname;
    }

    public String getAppcode() {
        return appcode;
    }

    public void setAppcode(String appcode) {
        this.appcode = appcode;
    }

    public String getPublishtype() {
        return publishtype;
    }

    public void setPublishtype(String publishtype) {
        this.publishtype = publishtype;
    }

    public String getMsgid() {
        return msgid;
    }

    public void setMsgid(String msgid) {
        this.msgid = msgid;
    }

    public String getReadstatus() {
        return readstatus;
    }

    /**
     * Stores whatever string is given; nothing here rejects values other than "0" and "1".
     */
    public void setReadstatus(String readstatus) {
        this.readstatus = readstatus;
    }

    public String getAppversion() {
        return appversion;
    }

    public void setAppversion(String appversion) {
        this.appversion = appversion;
    }

    public String getInstallurl() {
        return installurl;
    }

    public void setInstallurl(String installurl) {
        this.installurl = installurl;
    }

    public String getSendtime() {
        return sendtime;
    }

    public void setSendtime(String sendtime) {
        this.sendtime = sendtime;
    }

    public String getParam() {
        return param;
    }

    /**
     * param is kept as raw text; nothing here parses whatever structure it carries.
     */
    public void setParam(String param) {
        this.param = param;
    }

}
