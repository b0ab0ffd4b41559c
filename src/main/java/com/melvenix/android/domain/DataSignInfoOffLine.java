package com.melvenix.android.domain;

import com.melvenix.android.packet.HttpClientAmendCheckInPacket;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.UUID;

/**
 * 一次没能发出去的签到请求，存在本地库里，有网络时重新发送。id同时是本地签到列表里那条离线签到的id。
 */
public class DataSignInfoOffLine implements Serializable {

    private static final long serialVersionUID = 1L;

    public String id;
    public HttpClientAmendCheckInPacket.AmendCheckInParams params;
    /** 图片打卡的图片（本地文件） */
    public ArrayList<StatusAttachment> attachment;

    public static DataSignInfoOffLine saveDataSignInfoOffline(HttpClientAmendCheckInPacket.AmendCheckInParams params) {
        DataSignInfoOffLine info = new DataSignInfoOffLine();
        info.id = "offline_" + UUID.randomUUID();
        info.params = params;
        return info;
    }

    public long getClockInTime() {
        return params.clockInTime;
    }

    public String getFeatureName() {
        return params.title;
    }

    public String getRemark() {
        return params.remark;
    }

    public String getClockInType() {
        return params.clockInType;
    }
}
