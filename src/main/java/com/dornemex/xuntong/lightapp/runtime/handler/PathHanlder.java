package com.dornemex.xuntong.lightapp.runtime.handler;

import android.net.Uri;

import com.dornemex.xuntong.lightapp.runtime.builder.ResourceBuilder;

import java.io.InputStream;

/** 把一个网址交给本地：能给出就返回内容，否则 null，由下一个处理者或网络接手。 */
public abstract class PathHanlder {
    protected ResourceBuilder builder;

    public void setBuilder(ResourceBuilder builder) {
        this.builder = builder;
    }

    public ResourceBuilder getBuilder() {
        return builder;
    }

    public InputStream handle(Uri uri) {
        if (builder == null || uri == null || uri.getPath() == null) {
            return null;
        }
        String path = uri.getPath();
        String rel = builder.relativePath(path.startsWith("/") ? path.substring(1) : path);
        if (rel == null) {
            return null;
        }
        return open(rel.isEmpty() ? "index.html" : rel);
    }

    /** 读出相对于本地位置的文件，没有就 null */
    protected abstract InputStream open(String relativePath);
}
