/*
 * Holds custom JS plugins keyed by String arrays; arrays compare by identity, so a lookup needs
 * the same array instance.
 */
package com.lanretia.browser.entity;

import java.io.Serializable;
import java.util.Map;

/**
 * js扩展插件使用,自定义js扩展插件使用
 */
public class EMMJSPluginPlus implements Serializable{
    /**
     * 扩展插件
     */
    private Map<String[],Object> jsPluginMap;

    public void setJsPluginMap(Map<String[],Object> jsPlugins){
        this.jsPluginMap = jsPlugins;
    }

    public Map<String[], Object> getJsPluginMap() {
        return jsPluginMap;
    }
}
