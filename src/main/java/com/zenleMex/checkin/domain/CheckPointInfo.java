package com.zenleMex.checkin.domain;

import java.io.Serializable;

/**
 * 签到点（考勤地点）的设置：位置、名称、有效范围（米）和上下班的签到时段。
 */
public class CheckPointInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    public String id;
    public double lat;
    public double lng;
    /** 地图上选定的地点名称 */
    public String positionName;
    /** 管理员给签到点起的名字 */
    public String positionNameRemark;
    public String address;
    /** 有效范围（米） */
    public int offset = 200;
    /** 每天签到的次数（分几段） */
    public int clockInSectionTimes = 2;
    /** 上下班的签到时段，新的签到点从8小时工作、中午休息1小时开始 */
    public String startWorkBegin = "09:00";
    public String startWorkEnd = "12:00";
    public String endWorkBegin = "13:00";
    public String endWorkEnd = "18:00";

    /** 签到组里的签到点 */
    public SignPointInfo toSignPointInfo() {
        SignPointInfo info = new SignPointInfo();
        info.pointId = id;
        info.pointName = positionName;
        info.pointAddress = address;
        info.alias = positionNameRemark;
        return info;
    }
}
