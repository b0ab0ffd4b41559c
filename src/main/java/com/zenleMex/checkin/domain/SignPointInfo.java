package com.zenleMex.checkin.domain;

import java.io.Serializable;

/**
 * 签到组里的一个签到点。
 */
public class SignPointInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    public String pointId;
    public String pointName;
    public String pointAddress;
    /** 签到点的别名（管理员起的名字），有时优先显示 */
    public String alias;
}
