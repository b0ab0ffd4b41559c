/*
 * Wi-Fi configuration reply adding a list of EMMWifiInfo entries, passwords included, to
 * EMMBaseResponse.
 */
package com.lanretia.tools.response;

import com.lanretia.https.entity.EMMBaseResponse;
import com.lanretia.tools.entity.EMMWifiInfo;

import java.util.List;

/**
 * type: com.lanretia.tools.response
 * description: 服务端下发wifi配置实体
 * class name:   WifiInfoResponse
 */
public class WifiInfoResponse extends EMMBaseResponse {

    private List<EMMWifiInfo> wifiConfigInfo;

    /**
     * Returns the stored list itself, null if never set; changes to it change this response.
     */
    public List<EMMWifiInfo> getWifiConfigInfo() {
        return wifiConfigInfo;
    }

    public void setWifiConfigInfo(List<EMMWifiInfo> wifiConfigInfo) {
        this.wifiConfigInfo = wifiConfigInfo;
    }
}
