package com.melvenix.android.image;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/**
 * The cache folder for images: on the external storage when it is mounted, else internal.
 */
public class StorageUtils {

    public static File getCacheDirectory(Context context) {
        File dir = null;
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            dir = context.getExternalCacheDir();
        }
        if (dir == null) {
            dir = context.getCacheDir();
        }
        return dir;
    }
}
