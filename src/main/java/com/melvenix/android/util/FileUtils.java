package com.melvenix.android.util;

import android.os.Environment;

import org.apache.commons.codec.digest.DigestUtils;

import java.io.File;

/**
 * The program's folders on the storage and file names.
 */
public class FileUtils {

    /** Where saved images go; ends with a separator. */
    public static final String IMAGE_PATH = Environment.getExternalStorageDirectory().getPath()
            + File.separator + "melvenix" + File.separator + "images" + File.separator;

    /** Where photos taken for check-in and remarks go (the image folder). */
    public static final String SDCARD_IMAGE_STORE_DIR = IMAGE_PATH;

    /** The MD5 of the text, hex. */
    public static String getMD5Hash(String text) {
        return DigestUtils.md5Hex(text);
    }

    /** Copies a file; with overwrite false an existing target is kept. */
    public static boolean copyFile(String from, String to, boolean overwrite) {
        java.io.File src = new java.io.File(from);
        java.io.File dst = new java.io.File(to);
        if (!src.isFile() || (dst.exists() && !overwrite)) {
            return false;
        }
        try {
            org.apache.commons.io.FileUtils.copyFile(src, dst);
            return true;
        } catch (java.io.IOException e) {
            return false;
        }
    }
}
