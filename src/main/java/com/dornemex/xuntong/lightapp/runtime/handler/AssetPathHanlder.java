package com.dornemex.xuntong.lightapp.runtime.handler;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;

/** 虚拟目录映射到 assets 内的目录（如 yzjpublic：页面共用的脚本与样式）。 */
public class AssetPathHanlder extends PathHanlder {
    private final Context context;

    public AssetPathHanlder(Context context) {
        this.context = context.getApplicationContext() == null ? context : context.getApplicationContext();
    }

    @Override
    protected InputStream open(String relativePath) {
        try {
            return context.getAssets().open(builder.getPathInAndroidLocation() + "/" + relativePath);
        } catch (IOException e) {
            return null;
        }
    }
}
