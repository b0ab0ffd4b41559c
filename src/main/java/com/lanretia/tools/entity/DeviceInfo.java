/*
 * Summarises one device for list views: ids, status, name, model, last active time, a numeric type
 * and OS name. Only strosname has a setter; the other fields are filled outside normal calls.
 * dtloginlasttime starts as an empty string, so its getter gives "" rather than null when never
 * set.
 */
package com.lanretia.tools.entity;

import java.io.Serializable;

public class DeviceInfo extends EMMEntity implements Serializable {
    private static final long serialVersionUID = -888487764911104377L;

    /**
     * 移动设备唯一编号
     */
    private String            uidmobiledevid;

    /**
     * token标识符
     */
    private String            uidtokenid;

    /**
     * 设备状态
     */
    private String            idevstatus;

    /**
     * 设备名称
     */
    private String            strdevname;

    /**
     * 设备型号
     */
    private String            strdevmodel;

    /**
     * 最后一次活跃时间
     */
    private String            dtloginlasttime     = "" ;

    /**
     * 设备类型
     */
    private int                idevtype;

    /**
     * 操作系统名称
     */
    private String strosname;

    /**
     * Static accessor for the serialization constant; it reads no instance state.
     */
    public static long getSerialversionuid() {
        return serialVersionUID;
    }

    /**
     * 获取移动设备唯一编号
     */
    public String getUidmobiledevid() {
        return uidmobiledevid;
    }

    /**
     * 获取令牌表示符
     */
    public String getUidtokenid() {
        return uidtokenid;
    }

    /**
     * 获取设备状态
     */
    public String getIdevstatus() {
        return idevstatus;
    }

    /**
     * 获取设备名称
     */
    public String getStrdevname() {
        return strdevname;
    }

    /**
     * 获取设备型号
     */
    public String getStrdevmodel() {
        return strdevmodel;
    }

    /**
     * 获取最后一次活跃时间
     */
    public String getDtloginlasttime() {
        return dtloginlasttime;
    }

    /**
     * 获取设备类型
     */
    public int getIdevtype() {
        // Returns 0 when the type was never written, since int fields default to zero.
        return idevtype;
    }

    public String getStrosname() {
        return strosname;
    }

    public void setStrosname(String strosname) {
        this.strosname = strosname;
    }
}
