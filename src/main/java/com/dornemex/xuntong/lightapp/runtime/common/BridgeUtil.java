/*
 * Injects the JavaScript bridge script into the current page by loading a javascript: URL that
 * appends a script tag to the document head.
 */
package com.dornemex.xuntong.lightapp.runtime.common;

import com.dornemex.eas.eclite.ui.utils.LogUtil;
import com.dornemex.xuntong.lightapp.runtime.iinterface.IWebView;

public class BridgeUtil {
    private static String mJS = null;

    public static void initJSBridgeEnvironment(IWebView webview) {
        // The snippet is built on the first call and kept in the static field for later calls; the
        // relative src resolves against the current page's URL.
        if (mJS == null) {
            mJS = "var scriptBlock = document.createElement('script');";
            String url = "cloudhub-js-bridge-android.js";
            mJS += "scriptBlock.src='" + url + "';";
            mJS += "scriptBlock.type = 'text/javascript';";
            mJS += "scriptBlock.language = 'javascript';";
            mJS += "scriptBlock.onload=function(){console.log('--- jsBridgeClient onLoad ---');};";
            mJS += "document.getElementsByTagName('head')[0].appendChild(scriptBlock);";
        }
        LogUtil.w("mJS======", "javascript:" + mJS);
        webview.loadUrl("javascript:" + mJS);
    }

}
