package com.dornemex.eas.eclite.model;

import java.io.Serializable;

/**
 * 工作台上的一个应用。appType：2 网页应用，4 H5，5 公共号，6 原生（按启动参数打开），21 本地混合应用，
 * 101 自建项目；其他类型需要安装。
 */
public class PortalModel implements Serializable {
    private long appId;
    private String appName;
    private int appType;
    private String webURL;
    private String urlParam;
    private String appDldURL;
    private String pid;
    private String fAndroidLaunchParams;

    public long getAppId() {
        return appId;
    }

    public void setAppId(long appId) {
        this.appId = appId;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public int getAppType() {
        return appType;
    }

    public void setAppType(int appType) {
        this.appType = appType;
    }

    public String getWebURL() {
        return webURL;
    }

    public void setWebURL(String webURL) {
        this.webURL = webURL;
    }

    public String getUrlParam() {
        return urlParam;
    }

    public void setUrlParam(String urlParam) {
        this.urlParam = urlParam;
    }

    public String getAppDldURL() {
        return appDldURL;
    }

    public void setAppDldURL(String appDldURL) {
        this.appDldURL = appDldURL;
    }

    public String getPid() {
        return pid;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    public String getFAndroidLaunchParams() {
        return fAndroidLaunchParams;
    }

    public void setFAndroidLaunchParams(String fAndroidLaunchParams) {
        this.fAndroidLaunchParams = fAndroidLaunchParams;
    }
}
