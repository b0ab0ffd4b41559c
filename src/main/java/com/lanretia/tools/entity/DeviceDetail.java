/*
 * Describes one device in detail: identifiers, status, name, OS and its version, brand,
 * resolution, model, total memory, a root flag and a count labelled as trojans. Every value, even
 * numeric-looking ones, is kept as a String, so callers must parse and null-check them. It shares
 * several fields with DeviceInfo but does not extend it; both extend EMMEntity. With only getters,
 * fields stay null unless written reflectively or by deserialization.
 */
package com.lanretia.tools.entity;

import java.io.Serializable;

/**
 * 设备详细信息
 * 
 */
public class DeviceDetail extends EMMEntity implements Serializable {

    /**
     * Fixed serialization version; changing it breaks reading previously serialized DeviceDetail
     * data.
     */
    private static final long serialVersionUID = -6916329222674453207L;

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
     * 操作系统
     */
    private String            strosname;

    /**
     * 设备品牌
     */
    private String            strbrand;

    /**
     * 系统版本号
     */
    private String            strosversion;

    /**
     * 分辨率
     */
    private String            strresolution;

    /**
     * 手机型号
     */
    private String            strdevmodel;

    /**
     * 总内存
     */
    private String            itotalmemory;

    /**
     * 是否Root
     */
    private String            iroot;

    /**
     * 木马个数
     */
    private String            idevvest;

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
     * 获取操作系统
     */
    public String getStrosname() {
        return strosname;
    }

    /**
     * 获取设备品牌
     */
    public String getStrbrand() {
        return strbrand;
    }

    /**
     * 获取系统版本
     */
    public String getStrosversion() {
        return strosversion;
    }

    /**
     * 获取分辨率
     */
    public String getStrresolution() {
        return strresolution;
    }

    /**
     * 获取型号
     */
    public String getStrdevmodel() {
        return strdevmodel;
    }

    /**
     * 获取内存
     */
    public String getItotalmemory() {
        // Memory is returned as raw text; no unit or numeric conversion happens here.
        return itotalmemory;
    }

    /**
     * 获取是否Root
     */
    public String getIroot() {
        // The root flag is returned as stored text; nothing converts it to a boolean.
        return iroot;
    }

    /**
     * 获取木马个数
     */
    public String getIdevvest() {
        // The count comes back as a String, so callers must parse it and handle null.
        return idevvest;
    }


}
