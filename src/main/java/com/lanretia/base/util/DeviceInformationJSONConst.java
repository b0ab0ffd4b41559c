/*
 * Enum of the field keys in a device information report, each constant holding the short key
 * string used on the wire. toString returns that key rather than the constant's name, so code such
 * as BaseInfoUtils can use DeviceID.toString() as a map key.
 */
package com.lanretia.base.util;

/**
 * 设备信息的可取得的项目的key值
 */
public enum DeviceInformationJSONConst {
    /**
     * 唯一设备标识
     */
    DeviceID("uidmobiledevid"),

    /**
     * IMEI
     */
    Imei("strimei"),
    /**
     * 设备名称
     */
    DeviceName("strdevname"),
    /**
     * 设备型号
     */
    DeviceModel("strdevmodel"),
    /**
     * 设备类型
     */
    DeviceType("idevtype"),
    /**
     * 品牌名称
     */
    BrandName("strbrand"),
    /**
     * 系统名称
     */
    OSName("strosname"),
    /**
     * 系统版本
     */
    OSVersion("strosversion"),
    /**
     * CPU型号
     */
    CPUName("strcpuname"),
    /**
     * 内核版本
     */
    KernelVersion("strkernelver"),
    /**
     * 总内存
     */
    MemoryTotalSize("itotalmemory"),
    /**
     * 手机号码
     */
    TelephoneNumber("strphonenumber"),
    /**
     * 屏幕分辨率
     */
    ScreenDisplayMetrics("strresolution"),
    /**
     * root状态
     */
    SystemIsRooted("iroot"),
    /**
     * 无线网卡的MAC地址
     */
    WifiMacAddress("strwifimac"),
    /**
     * 蓝牙网卡的MAC地址
     */
    BluetoothMacAddress("strbluemac"),
    /**
     * 当前使用者名称
     */
    CurrentUsername("strusername"),
    /**
     * 设备提供商
     */
    DeviceVest("idevvest"),
    /**
     * 设备注册状态
     */
    DeviceStatus("idevstatus");


    /**
     * The wire key set by the constructor; it never changes after construction.
     */
    private String value;

    DeviceInformationJSONConst(String value) {
        this.value = value;
    }

    /**
     * Overridden so that string conversion gives the wire key, e.g. "uidmobiledevid" for DeviceID;
     * name() still returns the constant's name.
     */
    @Override
    public String toString() {
        return this.value;
    }
}
