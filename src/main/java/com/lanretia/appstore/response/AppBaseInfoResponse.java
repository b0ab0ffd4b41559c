/*
 * Extends EMMBaseResponse with appbaseinfo, a list of AppBaseInfo entries. The field is public and
 * also has a getter and setter, and it is null unless set.
 */
package com.lanretia.appstore.response;

import com.lanretia.appstore.entity.AppBaseInfo;
import com.lanretia.https.entity.EMMBaseResponse;

import java.util.List;

/**
 * APP基础信息查询
 */
public class AppBaseInfoResponse extends EMMBaseResponse {
    public List<AppBaseInfo> appbaseinfo;

    public List<AppBaseInfo> getAppbaseinfo() {
        return appbaseinfo;
    }

    public void setAppbaseinfo(List<AppBaseInfo> appbaseinfo) {
        this.appbaseinfo = appbaseinfo;
    }
}
