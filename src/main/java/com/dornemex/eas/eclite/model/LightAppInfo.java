package com.dornemex.eas.eclite.model;

import java.io.Serializable;

/** 一个轻应用：id、名称与地址。 */
public class LightAppInfo implements Serializable {
    public String appId;
    public String appName;
    public String url;
}
