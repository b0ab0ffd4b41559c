package com.melvenix.android.packet;

/**
 * 修改团队的一项签到设置。
 */
public class HttpclientCheckinStateChangePacket extends CheckinPostPacket {

    public void setKey(String key) {
        put("key", key);
    }

    public void setValue(String value) {
        put("value", value);
    }
}
