package com.lanretia.secure.policy.entity;

/**
 * 自动连接的WiFi信息（围栏策略下发）
 */
public class EMMWiFi {
    private String ssid;
    private String bssid;
    private String pwd;
    /**
     * 加密类型
     */
    private int type;

    public String getSsid() {
        return ssid;
    }

    public void setSsid(String ssid) {
        this.ssid = ssid;
    }

    public String getBssid() {
        return bssid;
    }

    public void setBssid(String bssid) {
        this.bssid = bssid;
    }

    public String getPwd() {
        return pwd;
    }

    public void setPwd(String pwd) {
        this.pwd = pwd;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
