/*
 * Holds one application's message-receipt time, name, code, icon URL and publishing mode, all as
 * strings with read-only getters. With no setters or constructor, each getter returns null unless
 * the field was written reflectively or by Java deserialization.
 */
package com.lanretia.tools.entity;

import java.io.Serializable;

/**
 * 应用APP
 * 
 */
public class App implements Serializable {
    /**
     * Fixed serialization version; changing it makes older serialized App data fail to
     * deserialize.
     */
    private static final long serialVersionUID = -5900523756249414267L;

    /**
     * 消息接收时间
     */
    private String                receive;

    /**
     * 应用名称
     */
    private String                appname;

    /**
     * 应用编号
     */
    private String                appcode;


    /**
     * 应用图标URL
     */
    private String                icourl;

    /**
     * 应用发布方式
     */
    private String                publishtype;

    /**
     * 获取消息接收时间
     */
    public String getReceive() {
        return receive;
    }

    /**
     * 获取应用名称
     */
    public String getAppname() {
        return appname;
    }

    /**
     * 获取应用编号
     */
    public String getAppcode() {
        return appcode;
    }

    /**
     * 获取图标URL
     */
    public String getIcourl() {
        return icourl;
    }

    /**
     * 获取发布方式
     */
    public String getPublishtype() {
        return publishtype;
    }

}
