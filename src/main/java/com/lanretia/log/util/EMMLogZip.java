package com.lanretia.log.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * 日志压缩工具
 */
public class EMMLogZip {

    /**
     * Zips the folder (or single file) at srcPath into zipPath, entries named relative to the
     * folder; the zip's parent folder is created when missing.
     */
    public static void ZipFolder(String srcPath, String zipPath) throws Exception {
        File src = new File(srcPath);
        if (!src.exists()) {
            throw new IOException("no such folder: " + srcPath);
        }
        File zip = new File(zipPath);
        if (zip.getParentFile() != null && !zip.getParentFile().exists()) {
            zip.getParentFile().mkdirs();
        }
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            if (src.isDirectory()) {
                File[] files = src.listFiles();
                if (files != null) {
                    for (File f : files) {
                        zipFile(f, f.getName(), out);
                    }
                }
            } else {
                zipFile(src, src.getName(), out);
            }
        }
    }

    private static void zipFile(File file, String name, ZipOutputStream out) throws IOException {
        if (file.isDirectory()) {
            out.putNextEntry(new ZipEntry(name + "/"));
            out.closeEntry();
            File[] files = file.listFiles();
            if (files != null) {
                for (File f : files) {
                    zipFile(f, name + "/" + f.getName(), out);
                }
            }
            return;
        }
        out.putNextEntry(new ZipEntry(name));
        try (InputStream in = new FileInputStream(file)) {
            byte[] buf = new byte[4096];
            int len;
            while ((len = in.read(buf)) > 0) {
                out.write(buf, 0, len);
            }
        }
        out.closeEntry();
    }

    /**
     * Deletes the file or the folder with everything in it.
     */
    public static void delete(File file) {
        if (file == null || !file.exists()) {
            return;
        }
        if (file.isDirectory()) {
            File[] files = file.listFiles();
            if (files != null) {
                for (File f : files) {
                    delete(f);
                }
            }
        }
        file.delete();
    }
}
