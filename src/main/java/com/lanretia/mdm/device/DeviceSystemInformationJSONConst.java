/*
 * Maps each device-information field to the JSON key it is sent under. toString returns that key,
 * not the constant name; for example, CPUUseRate.toString() gives procpupercenttop.
 */
package com.lanretia.mdm.device;

/**
 * Tcp设备信息constant
 */
public enum DeviceSystemInformationJSONConst {
    DeviceID("uidmobiledevid"), CPUUseRate("procpupercenttop"), CPUTotalUseRate("usedcpupercent"), MemoryTotalSize("isystotalmemory"), MemoryUsedSize("isysusedmemory"), SDCardTotalSize("isdtotalmemory"), SDCardUsedSize("isdusedmemory"), WifiConnectionState("inetstate"), WifiSignalLevel("isignallevel"), WifiIPAddress("strdevip"), BatteryState("ibatterystate"), BatteryPower("powerpercent"), IsGPSOpened("gpsstate"), UpdateTime("idttime"), Imei("IMEI");

    private String value;

    DeviceSystemInformationJSONConst(String value) {
        this.value = value;
    }

    public String toString() {
        return this.value;
    }
}
