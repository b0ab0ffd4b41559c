package com.lanretia.secure.event.entity;

import java.io.Serializable;

/**
 * 流量监控记录：记录时的流量基线（字节）、记录时间，以及是否已告警
 */
public class MobileEventFlow implements Serializable {
    private long flow;
    private long timestamp;
    private boolean alarm;

    public long getFlow() {
        return flow;
    }

    public void setFlow(long flow) {
        this.flow = flow;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public boolean isAlarm() {
        return alarm;
    }

    public void setAlarm(boolean alarm) {
        this.alarm = alarm;
    }
}
