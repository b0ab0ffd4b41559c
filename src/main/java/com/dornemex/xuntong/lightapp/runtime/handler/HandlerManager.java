package com.dornemex.xuntong.lightapp.runtime.handler;

import android.content.Context;
import android.net.Uri;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/** 本地资源处理者的登记处：WebViewClient 的本地服务按登记的顺序问每一个处理者。 */
public class HandlerManager {
    private static HandlerManager instance;
    private final List<PathHanlder> handlers = new ArrayList<PathHanlder>();

    public static synchronized HandlerManager getInstance(Context context) {
        if (instance == null) {
            instance = new HandlerManager();
        }
        return instance;
    }

    /** 同一个处理者只登记一次 */
    public synchronized void register(PathHanlder handler) {
        if (!handlers.contains(handler)) {
            handlers.add(handler);
        }
    }

    public synchronized InputStream handle(Uri uri) {
        for (PathHanlder h : handlers) {
            InputStream in = h.handle(uri);
            if (in != null) {
                return in;
            }
        }
        return null;
    }
}
