package com.dornemex.xuntong.lightapp.runtime.handler;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;

/** 虚拟目录映射到磁盘上解压好的混合应用目录。 */
public class SdCardPathHanlder extends PathHanlder {
    private static SdCardPathHanlder instance;

    public static synchronized SdCardPathHanlder getInstance(Context context) {
        if (instance == null) {
            instance = new SdCardPathHanlder();
        }
        return instance;
    }

    @Override
    protected InputStream open(String relativePath) {
        File f = new File(builder.getPathInAndroidLocation(), relativePath);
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
