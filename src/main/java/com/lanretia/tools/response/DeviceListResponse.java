/*
 * Device list reply with a total count and DeviceInfo entries, both read-only; totals is 0 and
 * devices null until filled. It extends EMMEntity, not Response.
 */
package com.lanretia.tools.response;

import com.lanretia.tools.entity.DeviceInfo;
import com.lanretia.tools.entity.EMMEntity;

import java.util.List;

/**
 * 用户设备返回
 * 
 * 
 */
public class DeviceListResponse extends EMMEntity {

    private int                   totals;
    private List<DeviceInfo> devices;

    public int getTotals() {
        return totals;
    }

    public List<DeviceInfo> getDevices() {
        return devices;
    }
}
