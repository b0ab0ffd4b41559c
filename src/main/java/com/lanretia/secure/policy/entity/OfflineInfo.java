package com.lanretia.secure.policy.entity;

/**
 * 离线检测配置：超过离线时长后的处理方式与提示，以JSON保存在策略数据中
 */
public class OfflineInfo {
    private String title;
    private String msg;
    /**
     * 离线执行操作：1 注销设备，2 锁定设备，4 退出EMM登录
     */
    private int control;
    private String controlStr;
    /**
     * 允许的离线时长
     */
    private long time;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public int getControl() {
        return control;
    }

    public void setControl(int control) {
        this.control = control;
    }

    public String getControlStr() {
        return controlStr;
    }

    public void setControlStr(String controlStr) {
        this.controlStr = controlStr;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }
}
