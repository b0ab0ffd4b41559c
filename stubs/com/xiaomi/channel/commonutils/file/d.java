package com.xiaomi.channel.commonutils.file;

import android.os.Environment;

/**
 * Stand-in for the Xiaomi push SDK's file helper (no registry serves the SDK): only the external
 * storage check the log task calls.
 */
public class d {
    /** true when external storage is mounted and writable */
    public static boolean d() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }
}
