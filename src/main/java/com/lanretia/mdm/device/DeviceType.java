/*
 * Device kinds with fixed integer codes: none is 0, phone is 1 and pad is 2.
 */
package com.lanretia.mdm.device;

/**
 * 设备类型
 */
enum DeviceType {
    DeviceTypeNone(0), DeviceTypePhone(1), DeviceTypePad(2);

    /**
     * The initial 1 is always replaced by the constructor argument.
     */
    private Integer value = 1;

    private DeviceType(Integer value) {
        this.value = value;
    }

    public Integer getValue() {
        return value;
    }
}
