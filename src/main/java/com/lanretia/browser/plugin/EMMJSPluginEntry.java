package com.lanretia.browser.plugin;

import com.lanretia.browser.EMMBrowserInterface;
import com.lanretia.browser.EMMWebView;
import com.lanretia.log.DebugLogger;

/**
 * A plugin the page can call: the API names it answers and its class, made on first use.
 */
public class EMMJSPluginEntry {

    /** The API names (emm-services apiname values) this plugin answers. */
    public String[] service;
    /** The plugin's class name. */
    public String pluginClass;
    /** The plugin once made; null until then. */
    public EMMJSPlugin plugin;

    public EMMJSPluginEntry(String[] service, String pluginClass) {
        this.service = service;
        this.pluginClass = pluginClass;
    }

    /** Makes the plugin and ties it to the browser and its web view; null when the class can't be made. */
    public EMMJSPlugin createPlugin(EMMBrowserInterface ctx, EMMWebView webView) {
        if (plugin != null) {
            return plugin;
        }
        try {
            Class<?> c = Class.forName(pluginClass);
            if (EMMJSPlugin.class.isAssignableFrom(c)) {
                plugin = (EMMJSPlugin) c.newInstance();
                plugin.initialize(ctx, webView);
            }
        } catch (Exception e) {
            DebugLogger.log("EMMJSPluginEntry", "createPlugin " + pluginClass, e);
        }
        return plugin;
    }
}
