/*
 * Prepares EMMBrowserSettings for a store app and launches EMMBrowserActivity with them.
 * openPluginApp builds full settings: gateway or tunnel proxy parameters from the app's web
 * gateway entries, the H5 download ban from policy, and file reader settings carrying the
 * watermark. openLightApp builds only code, title, URL and an empty JS plugin map. Both record
 * watermark policy status through setIsNeedWaterMark before launching.
 */
package com.lanretia.browser.ui.util;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;

import com.lanretia.appstore.entity.App;
import com.lanretia.appstore.entity.WebGatewaySet;
import com.lanretia.appstore.utils.AppStoreContants;
import com.lanretia.appstore.utils.AppStoreDataUtil;
import com.lanretia.base.ui.util.EMMLoginDataUtil;
import com.lanretia.browser.entity.EMMBrowserSettings;
import com.lanretia.browser.entity.EMMJSPluginPlus;
import com.lanretia.browser.entity.EMMProxySettings;
import com.lanretia.browser.proxy.EMMApplicationLayerProxy;
import com.lanretia.browser.proxy.EMMTunnelProxy;
import com.lanretia.browser.ui.EMMBrowserActivity;
import com.lanretia.filereader.entity.EMMFileReaderSettings;
import com.lanretia.filereader.util.EMMFileReaderType;
import com.lanretia.log.DebugLogger;
import com.lanretia.secure.policy.EMMPolicyUtil;
import com.lanretia.secure.policy.entity.PolicyType;
import com.lanretia.secure.policy.util.EMMPolicyDataUtil;
import com.lanretia.watermark.EMMWatermarkUtil;
import com.lanretia.watermark.entity.Watermark;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EMMBrowserUtil {

    /**
     * 功能：如有必要就打开Watermark
     *
     * @param applicationContext
     * @param appInfo
     */
    public static void openPluginApp(Context applicationContext, App appInfo) {
        //更新WaterMark的状态市,网关代理打开需先检查是否需要配置WaterMark
        setIsNeedWaterMark(applicationContext, appInfo.getAppcode());
        //设置EMMBrowser
        EMMBrowserSettings emmBrowserSettings = getEMMBrowserSettings(applicationContext, appInfo);
        // appInfo is passed on as well as the settings; getEMMBrowserSettings may have filled in
        // its gateway entries.
        EMMBrowserActivity.launch(applicationContext, emmBrowserSettings, appInfo);
    }

    /**
     * Sets no proxy, download ban or file reader settings, so the activity gets their defaults.
     */
    public static void openLightApp(Context applicationContext, App appInfo) {
        //设置EMMBrowser
        EMMBrowserSettings emmBrowserSettings = new EMMBrowserSettings();
        emmBrowserSettings.setAppCode(appInfo.getAppcode());
        emmBrowserSettings.setTitle(appInfo.getAppname());

        emmBrowserSettings.setUrl(appInfo.getDownloadurl());

        EMMJSPluginPlus jsPluginPlus = new EMMJSPluginPlus();
        // The map is left empty, so the light app gets a plugin holder with no plugins registered.
        Map<String[], Object> jsMap = new HashMap<>();
        jsPluginPlus.setJsPluginMap(jsMap);
        emmBrowserSettings.setJsPluginPlus(jsPluginPlus);
        setIsNeedWaterMark(applicationContext, appInfo.getAppcode());

        EMMBrowserActivity.launch(applicationContext, emmBrowserSettings, appInfo);
    }

    /**
     * The login-data flag is true exactly when a watermark policy exists for the app code; the
     * code is saved only in that case, and nothing here clears one saved earlier.
     */
    private static void setIsNeedWaterMark(Context applicationContext, String appCode) {
        //网关代理打开需先检查是否需要配置WaterMark
        Watermark watermark = EMMPolicyUtil.getInstance(applicationContext).getWatermark(appCode, PolicyType.WATERWARK.getValue());
        if (watermark != null) {
            EMMPolicyDataUtil.saveOpenPluginAppCode(applicationContext, appCode);
        }
        EMMLoginDataUtil.getInstance(applicationContext).setApplicationGroup(watermark != null);
    }

    private static EMMBrowserSettings getEMMBrowserSettings(Context applicationContext, App appInfo) {
        String[] key = null;
        String[] type = null;

        // When the app carries no gateway entries, they are copied from the first cached store app
        // with the same code; this changes the caller's appInfo.
        if (appInfo != null && (appInfo.getWebgatewayset() == null || appInfo.getWebgatewayset().isEmpty())) {
            List<App> appStoreLists = AppStoreDataUtil.getAppStoreLists(applicationContext);
            if (appStoreLists != null && !appStoreLists.isEmpty()) {
                for (App app : appStoreLists) {
                    if (app.getAppcode().equals(appInfo.getAppcode())) {
                        appInfo.setWebgatewayset(app.getWebgatewayset());
                        break;
                    }
                }
            }
        }
        if (appInfo != null && appInfo.getWebgatewayset() != null && !appInfo.getWebgatewayset().isEmpty()) {
            // Gateway mode uses a single key: the identity key of the first entry whose
            // forward-keyword flag is "1"; if none is flagged the one-element array keeps its
            // initial value.
            if (AppStoreContants.NETWORK_TYPE_GATEWAY.equals(appInfo.getGatewaytype())) { //网关(应用层代理)
                String k = "";
                for (WebGatewaySet wgs : appInfo.getWebgatewayset()) {
                    if ("1".equals(wgs.getIforwardkeyword())) {
                        k = wgs.getStridentitykey();
                        break;
                    }
                }
                key = new String[1];
                key[0] = k;
            } else { //隧道(隧道代理)
                int size = appInfo.getWebgatewayset().size();
                key = new String[size];
                type = new String[size];
                for (int i = 0; i < size; i++) {
                    if ("1".equals(appInfo.getWebgatewayset().get(i).getIprotocoltype())) { //1:https
                        type[i] = "https";
                    } else { //0:http
                        type[i] = "http";
                    }
                    key[i] = appInfo.getWebgatewayset().get(i).getStridentitykey();
                }
            }
        }

        EMMBrowserSettings emmBrowserSettings = new EMMBrowserSettings();

        emmBrowserSettings.setAppCode(appInfo.getAppcode());
        emmBrowserSettings.setTitle(appInfo.getAppname());

        emmBrowserSettings.setUrl(appInfo.getDownloadurl());

        //check banDownload
        boolean isBanDownload = EMMPolicyDataUtil.isDisableH5Download(applicationContext.getApplicationContext());
        DebugLogger.log(Log.DEBUG, "EMMBrowser", "isBanDownload:" + isBanDownload);
        emmBrowserSettings.setDisableDownload(isBanDownload);

        // Proxy settings
        if (key != null && key.length > 0) {
            EMMProxySettings proxySettings = new EMMProxySettings();
            //网关/隧道
            if (AppStoreContants.NETWORK_TYPE_TUNNEL.equals(appInfo.getGatewaytype())) {
                proxySettings.setClassName(EMMTunnelProxy.class.getName());
                Map<String, Object> proxyParamsMap = new HashMap<>();
                proxyParamsMap.put("key", key);
                proxyParamsMap.put("type", type);
                proxySettings.setProxyParamsMap(proxyParamsMap);
                emmBrowserSettings.setProxySettings(proxySettings);

            } else if (AppStoreContants.NETWORK_TYPE_GATEWAY.equals(appInfo.getGatewaytype())) {
                proxySettings.setClassName(EMMApplicationLayerProxy.class.getName());
                Map<String, Object> proxyParamsMap = new HashMap<>();
                // The application-layer proxy gets the single key string, while the tunnel proxy
                // gets the full key and type arrays.
                proxyParamsMap.put("key", key[0]);
                proxySettings.setProxyParamsMap(proxyParamsMap);
                emmBrowserSettings.setProxySettings(proxySettings);
            }
        }

        // File Reader Settings
        EMMFileReaderSettings fileReaderSettings = new EMMFileReaderSettings();
        Watermark watermark = EMMPolicyUtil.getInstance(applicationContext).getWatermark(appInfo.getAppcode(), PolicyType.WATERWARK.getValue());
        if (watermark != null) {
            try {
                //水印透明度
                double transparent = 255 - watermark.getiWatermarkTransparent()/100.0 * 255;
                final String text = EMMWatermarkUtil.getInstance().formatWatermarkText(applicationContext, watermark.getStrContentPattern());
                String strColor = watermark.getStrColor();
                // The color is expected as decimal "r,g,b", e.g. "255,0,0"; a malformed string
                // throws, is caught, and leaves the reader without watermark text or color.
                String[] rgb = strColor.split(",");

                int color = Color.argb(new Double(transparent).intValue(), Integer.valueOf(rgb[0]), Integer.valueOf(rgb[1]), Integer.valueOf(rgb[2]));
                fileReaderSettings.setWatermarkColor(color);
                fileReaderSettings.setWatermarkText(text);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // The reader type and the sandbox flag are set the same way for every app, whether or not
        // a watermark was found.
        fileReaderSettings.setType(EMMFileReaderType.EMM);
        emmBrowserSettings.setDisableSanbox(true);
        emmBrowserSettings.setFileReaderSettings(fileReaderSettings);
        return emmBrowserSettings;
    }
}
