package com.melvenix.android.util;

import android.media.MediaPlayer;
import android.os.Environment;

import org.apache.commons.codec.digest.DigestUtils;

import java.io.File;
import java.io.IOException;
import java.util.Locale;

/**
 * The program's folders on the storage and file names.
 */
public class FileUtils {

    /** Where saved images go; ends with a separator. */
    public static final String IMAGE_PATH = Environment.getExternalStorageDirectory().getPath()
            + File.separator + "melvenix" + File.separator + "images" + File.separator;

    /** Where the program's own logs go; ends with a separator. */
    public static final String LOG_PATH = Environment.getExternalStorageDirectory().getPath()
            + File.separator + "melvenix" + File.separator + "logs" + File.separator;

    /** Writes the text to the file (a line added at its end with append); false when it fails. */
    public static boolean writeFile(String path, String text, boolean append) {
        try {
            org.apache.commons.io.FileUtils.writeStringToFile(new File(path), append ? text + "\n" : text, "UTF-8", append);
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    /** Where photos taken for check-in and remarks go (the image folder). */
    public static final String SDCARD_IMAGE_STORE_DIR = IMAGE_PATH;

    /** The MD5 of the text, hex. */
    public static String getMD5Hash(String text) {
        return DigestUtils.md5Hex(text);
    }

    /** Copies a file; with overwrite false an existing target is kept. */
    public static boolean copyFile(String from, String to, boolean overwrite) {
        File src = new File(from);
        File dst = new File(to);
        if (!src.isFile() || (dst.exists() && !overwrite)) {
            return false;
        }
        try {
            org.apache.commons.io.FileUtils.copyFile(src, dst);
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    /** Where recorded videos are kept; ends with a separator. */
    public static final String STORED_VIDEO_PATH = Environment.getExternalStorageDirectory().getPath()
            + File.separator + "melvenix" + File.separator + "videos" + File.separator;

    /** Deletes a file the program made (a recorded video); a missing path does nothing. */
    public static boolean deleteGeneratedFile(String path) {
        if (path == null) {
            return false;
        }
        File f = new File(path);
        return f.isFile() && f.delete();
    }

    /** Copies a file, making the target's folder; an existing target is replaced. */
    public static boolean copyFile(File from, File to) {
        File dir = to.getParentFile();
        if (dir != null && !dir.exists()) {
            dir.mkdirs();
        }
        return copyFile(from.getPath(), to.getPath(), true);
    }

    /** The length of a prepared video as m:ss ("0:12"). */
    public static String getVideoFileTime(MediaPlayer player, String path) {
        int seconds = Math.max(player.getDuration(), 0) / 1000;
        return (seconds / 60) + ":" + String.format(Locale.US, "%02d", seconds % 60);
    }
}
