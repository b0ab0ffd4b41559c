package com.lanretia.appstore.entity;

import java.io.Serializable;

/**
 * One entry in an app's version history.
 */
public class EMMAppVersion implements Serializable {
    //strdesc	版本描述
    //strversion	版本号
    //uploadtime	上传时间
    public String strdesc;
    public String strversion;
    public String uploadtime;
}
