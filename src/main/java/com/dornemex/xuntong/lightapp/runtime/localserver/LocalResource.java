package com.dornemex.xuntong.lightapp.runtime.localserver;

import android.content.Context;
import android.net.Uri;

import com.dornemex.xuntong.lightapp.runtime.common.WebAppConstant;
import com.dornemex.xuntong.lightapp.runtime.handler.HandlerManager;

import java.io.IOException;
import java.io.InputStream;

/**
 * 本地给出的一个资源：桥脚本（assets 中的 cloudhub-js-bridge-android.js，页面按所在目录请求），
 * 或 HandlerManager 登记的处理者给出的混合应用文件。
 */
class LocalResource {
    final String mimeType;
    final InputStream stream;

    private LocalResource(String mimeType, InputStream stream) {
        this.mimeType = mimeType;
        this.stream = stream;
    }

    static LocalResource find(Context context, Uri uri) {
        if (context == null || uri == null || uri.getLastPathSegment() == null) {
            return null;
        }
        if (WebAppConstant.BRIDGE_JS_ASSET.equals(uri.getLastPathSegment())) {
            try {
                return new LocalResource("application/javascript", context.getAssets().open(WebAppConstant.BRIDGE_JS_ASSET));
            } catch (IOException e) {
                return null;
            }
        }
        InputStream in = HandlerManager.getInstance(context).handle(uri);
        return in == null ? null : new LocalResource(mimeOf(uri.getPath()), in);
    }

    static String mimeOf(String path) {
        String p = path == null ? "" : path.toLowerCase();
        if (p.endsWith(".js")) {
            return "application/javascript";
        } else if (p.endsWith(".css")) {
            return "text/css";
        } else if (p.endsWith(".json")) {
            return "application/json";
        } else if (p.endsWith(".png")) {
            return "image/png";
        } else if (p.endsWith(".jpg") || p.endsWith(".jpeg")) {
            return "image/jpeg";
        } else if (p.endsWith(".svg")) {
            return "image/svg+xml";
        }
        return "text/html";
    }
}
