/*
 * Holds string keys, a broadcast action name and integer codes shared by the browser module. Codes
 * 1 to 6 are download states and 12 is the code used when requesting the VPN service.
 */
package com.lanretia.browser.util;

public class EMMBrowserContants {
    // 打开EMM APP
    public static final String EMM_BROWSER_OPEN_APP = "emm_browser_open_app";
    //emm浏览器设置
    public static final String EMM_BROWSER_SETTINGS = "emm_browser_settings";

   public static final String ACTION_APP_PLUGIN_UPDATE_PROGRESS = "com.velnevik.seldarex.emm.APP_PLUGIN_PROGRESS_RECEIVER_ACTION";
    /**
     * 下载完成
     */
    public static final int DOWNLOAD_FINISH = 1;
    /**
     * 下载开始
     */
    public static final int DOWNLOAD_START = 2;
    /**
     * 下载中
     */
    public static final int DOWNLOAD_ING = 3;
    /**
     * 下载暂停
     */
    public static final int DOWNLOAD_STOP = 4;
    /**
     * 下载失败
     */
    public static final int DOWNLOAD_ERROR = 5;
    /**
     * 文件不存在
     */
    public static final int DOWNLOAD_NOT_FOUND = 6;


    /**
     * 请求VPNService
     */
    public static final int EMM_OPEN_VPNSERVICE = 12;//VPNService

}
