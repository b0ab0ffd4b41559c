package com.dornemex.xuntong.lightapp.runtime.common;

import android.os.Environment;

import java.io.File;

public class WebAppConstant {
    /** 旧的 xuntong: 协议的回调 */
    public static final String CALLBACK_JS_FORMAT_XUNTONG = "javascript:XuntongJSBridge.handleMessageFromXT(%s,%s);";
    /** 向页面派发事件：事件名、数据 */
    public static final String TRIGGER_EVENT_JS_FORMAT = "javascript:CloudHubJSBridge.trigger('%s',%s);";
    public static final String TRIGGER_ANIMATIONREADY = "animationReady";
    public static final String TRIGGER_ANIMATIONSTART = "animationStart";
    public static final String TRIGGER_APPBACK = "appBack";
    public static final String TRIGGER_APPEAR = "appear";
    public static final String TRIGGER_DISAPPEAR = "disappear";
    public static final String TRIGGER_CARDUPDATE = "cardUpdate";
    /** 本地混合应用解压目录 */
    public static final String HYBRIDAPP_DIR = Environment.getExternalStorageDirectory().getPath()
            + File.separator + "melvenix" + File.separator + "hybridapp";
    /** 本地混合应用的虚拟地址前缀 */
    public static final String VIRTUAL_PATH_MYAPP = "myapp";
    public static final String VIRTUAL_PATH_CLOUDOFFICE = "cloud-office";
    /** BridgeUtil 注入的桥脚本 */
    public static final String BRIDGE_JS_ASSET = "cloudhub-js-bridge-android.js";
}
