package com.dornemex.xuntong.lightapp.runtime.utils;

import android.content.Context;

import com.melvenix.android.util.AndroidUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/** 混合应用包：assets 中的 <appId>.zip 复制到目录下，并解压到 <目录>/<appId>/。 */
public class HybridFileUtils {

    public static boolean copyAssetFileAndUnZip(String appId, String dir) {
        Context context = AndroidUtils.appCtx();
        File zip = new File(dir, appId + ".zip");
        File target = new File(dir, appId);
        try {
            if (!zip.getParentFile().exists() && !zip.getParentFile().mkdirs()) {
                return false;
            }
            InputStream in = context.getAssets().open(appId + ".zip");
            OutputStream out = new FileOutputStream(zip);
            copy(in, out);
            return unZip(zip, target);
        } catch (IOException e) {
            return false;
        }
    }

    public static boolean unZip(File zip, File target) throws IOException {
        String root = target.getCanonicalPath() + File.separator;
        ZipInputStream zin = new ZipInputStream(new FileInputStream(zip));
        try {
            ZipEntry e;
            while ((e = zin.getNextEntry()) != null) {
                File f = new File(target, e.getName());
                if (!f.getCanonicalPath().startsWith(root)) {
                    return false;
                }
                if (e.isDirectory()) {
                    f.mkdirs();
                    continue;
                }
                f.getParentFile().mkdirs();
                OutputStream out = new FileOutputStream(f);
                byte[] buf = new byte[8192];
                int n;
                while ((n = zin.read(buf)) > 0) {
                    out.write(buf, 0, n);
                }
                out.close();
            }
        } finally {
            zin.close();
        }
        return true;
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        in.close();
        out.close();
    }
}
