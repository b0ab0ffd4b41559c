package com.lanretia.browser;

import com.lanretia.browser.proxy.EMMProxy;

/**
 * What a light app's web view runs with: its app code, the proxy its URLs go through, the page's
 * cookie (handed on to downloads), and whether downloads are barred and the sandbox is off.
 */
public class EMMWebViewSettings {

    private String appCode;
    private EMMProxy proxy;
    private String cookie;
    private boolean disableDownload;
    private boolean disableSanbox;

    public String getAppCode() {
        return appCode;
    }

    public void setAppCode(String appCode) {
        this.appCode = appCode;
    }

    public EMMProxy getProxy() {
        return proxy;
    }

    public void setProxy(EMMProxy proxy) {
        this.proxy = proxy;
    }

    public String getCookie() {
        return cookie;
    }

    public void setCookie(String cookie) {
        this.cookie = cookie;
    }

    public boolean isDisableDownload() {
        return disableDownload;
    }

    public void setDisableDownload(boolean disableDownload) {
        this.disableDownload = disableDownload;
    }

    public boolean isDisableSanbox() {
        return disableSanbox;
    }

    public void setDisableSanbox(boolean disableSanbox) {
        this.disableSanbox = disableSanbox;
    }
}
