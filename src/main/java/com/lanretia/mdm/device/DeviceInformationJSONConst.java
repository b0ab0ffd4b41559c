package com.lanretia.mdm.device;

/**
 * Field names for device information in JSON; toString gives the field name, which differs from
 * DeviceInformationConst for the same item, e.g. DeviceID is "uidmobiledevid" here and "deviceid"
 * there.
 */
public enum DeviceInformationJSONConst {
    //设备唯一码
    DeviceID("uidmobiledevid"),
    //设备IMEI码
    Imei("strimei"),
    //设备名称
    DeviceName("strdevname"),
    //设备型号
    DeviceModel("strdevmodel"),
    //设备类型
    DeviceType("idevtype"),
    //品牌名
    BrandName("strbrand"),
    //设备操作系统名称
    OSName("strosname"),
    //设备系统版本
    OSVersion("strosversion"),
    //CPU信息
    CPUName("strcpuname"),
    //内核版本
    KernelVersion("strkernelver"),
    //总内存
    MemoryTotalSize("itotalmemory"),
    //当前用户的电话号码,拨号号码
    TelephoneNumber("strphonenumber"),
    //当前设备屏幕参数
    ScreenDisplayMetrics("strresolution"),
    //是否越狱
    SystemIsRooted("iroot"),
    //设备SN
    SerialNumber("strserialnumber"),
    //Wifi MAC地址
    WifiMacAddress("strwifimac"),
    //蓝牙MAC地址
    BluetoothMacAddress("strbluemac"),
    //当前用户名
    CurrentUsername("strusername"),
    //归属
    DeviceVest("idevvest"),
    //设备状态
    DeviceStatus("idevstatus");

    private String value;

    DeviceInformationJSONConst(String value) {
        this.value = value;
    }

    @Override
    public String toString() {
        return value;
    }
}
