/*
 * Maps the integer device status codes onto named states in both directions. getValue gives a
 * state's code, and getDeviceState turns a code back into its state.
 */
package com.lanretia.mdm;

public enum DeviceState {
    Normal(0),//正常
    Pending(2),//审核中
    Refused(3),//拒绝
    Logout(-1),//注销
    Blacklist(-2),//黑名单
    Lock(-3),//锁定
    PendingForRoot(1001),
    PreEntry(1002),
    Unknown(Integer.MAX_VALUE);//未知

    private int mValue;
    /**
     * Any code not listed falls to Unknown; for example 1 returns Unknown. Unknown's own value,
     * Integer.MAX_VALUE, also maps back to Unknown through the default branch.
     */
    public static DeviceState getDeviceState(int value) {
        DeviceState state;
        switch (value) {
            case 0:
                state = Normal;
                break;
            case 2:
                state = Pending;
                break;
            case 3:
                state = Refused;
                break;
            case -1:
                state = Logout;
                break;
            case -2:
                state = Blacklist;
                break;
            case -3:
                state = Lock;
                break;
            case 1001:
                state = PendingForRoot;
                break;
            case 1002:
                state = PreEntry;
                break;
            default:
                state = Unknown;
                break;
        }
        return state;
    }

    public int getValue() {
        return mValue;
    }

    DeviceState(int value) {
        this.mValue = value;
    }
}
