package com.lanretia.sandbox.util;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/**
 * 文件清理工具
 */
public class FileControl {

    /**
     * Wipes the app's sandboxes and caches and the given extra folders.
     */
    public static void cleanApplicationData(Context context, String... filePaths) {
        deleteFile(new File(context.getFilesDir(), "emm_sandbox"));
        deleteFile(context.getCacheDir());
        if (context.getExternalCacheDir() != null) {
            deleteFile(context.getExternalCacheDir());
        }
        if (filePaths != null) {
            for (String path : filePaths) {
                if (path != null) {
                    deleteFile(new File(path));
                }
            }
        }
    }

    /**
     * Deletes the data of a package: for this app, its files, caches, databases and shared files;
     * for another package, its folder on external storage. True when nothing of it is left.
     */
    public static boolean deleteAllFileByPackage(String packageName, Context context) {
        if (packageName == null || packageName.length() == 0) {
            return false;
        }
        boolean ok = true;
        if (packageName.equals(context.getPackageName())) {
            File dataDir = context.getFilesDir().getParentFile();
            for (String name : new String[]{"files", "cache", "databases", "shared_prefs"}) {
                ok &= deleteFile(new File(dataDir, name));
            }
        } else {
            File ext = new File(Environment.getExternalStorageDirectory(),
                    "Android" + File.separator + "data" + File.separator + packageName);
            ok = deleteFile(ext);
        }
        return ok;
    }

    /** Deletes the file, or the folder with all in it; true when it is gone. */
    public static boolean deleteFile(File file) {
        if (file == null || !file.exists()) {
            return true;
        }
        File[] children = file.listFiles();
        if (children != null) {
            for (File c : children) {
                deleteFile(c);
            }
        }
        return file.delete();
    }
}
