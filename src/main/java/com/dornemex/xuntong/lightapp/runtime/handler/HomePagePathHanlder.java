package com.dornemex.xuntong.lightapp.runtime.handler;

import android.content.Context;
import android.net.Uri;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;

/**
 * 混合应用的首页：虚拟目录本身（或其下的目录）请求时给出本地目录中的 index.html。
 */
public class HomePagePathHanlder extends PathHanlder {
    private static HomePagePathHanlder instance;

    public static synchronized HomePagePathHanlder getInstance(Context context) {
        if (instance == null) {
            instance = new HomePagePathHanlder();
        }
        return instance;
    }

    @Override
    public InputStream handle(Uri uri) {
        if (builder == null || uri == null || uri.getPath() == null) {
            return null;
        }
        String path = uri.getPath();
        if (path.endsWith("/" + builder.getUrlVirtualPath())) {
            return open("index.html");
        }
        return path.endsWith("/") ? super.handle(uri) : null;
    }

    @Override
    protected InputStream open(String relativePath) {
        String rel = relativePath.isEmpty() || relativePath.endsWith("/") ? relativePath + "index.html" : relativePath;
        File f = new File(builder.getPathInAndroidLocation(), rel);
        if (!f.isFile()) {
            return null;
        }
        try {
            return new FileInputStream(f);
        } catch (FileNotFoundException e) {
            return null;
        }
    }
}
