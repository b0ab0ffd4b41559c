package com.lanretia.secure.policy.nac;

/**
 * @Description 一键配置Wifi成功or失败的回调
 */
public interface EMMWiFiConnectCallback {

    /**
     * 一键配置Wifi成功时的回调
     */
    void onSuccess(String ssid);

    /**
     * 一键配置Wifi失败后的回调
     */
    void onFailure(String errorMsg);
}
