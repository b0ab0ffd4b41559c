package com.lanretia.filereader.util;

import android.content.ContentResolver;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.provider.OpenableColumns;
import android.text.TextUtils;

import java.io.File;

/**
 * File type and package checks of the file reader: which extensions the office viewer, the image
 * viewer and the archive lists take, whether an app is installed, and a URI's file name.
 */
public class Util {

    private static final String[] WPS_TYPES = {"doc", "docx", "dot", "dotx", "wps", "wpt", "xls", "xlsx", "xlt",
            "xltx", "et", "ett", "ppt", "pptx", "pot", "potx", "pps", "dps", "dpt", "pdf", "rtf"};
    private static final String[] PIC_TYPES = {"jpg", "jpeg", "png", "bmp", "wbmp", "gif"};
    private static final String[] COMPRES_TYPES = {EMMFileReaderContants.UNCOMPRES_FILE_TYPE_ZIP,
            EMMFileReaderContants.UNCOMPRES_FILE_TYPE_RAR};

    /** True when the package is installed. */
    public static boolean checkPackage(Context context, String packageName) {
        if (TextUtils.isEmpty(packageName)) {
            return false;
        }
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /** An office document the office viewer opens, by the file's extension. */
    public static boolean isWPSFile(File file) {
        return file != null && file.exists() && isWPSFile(extension(file.getName()));
    }

    /** An office document type; fileType is the extension without the dot. */
    public static boolean isWPSFile(String fileType) {
        return in(fileType, WPS_TYPES);
    }

    public static boolean isPicFile(String fileType) {
        return in(fileType, PIC_TYPES);
    }

    public static boolean isCompresFile(String fileType) {
        return in(fileType, COMPRES_TYPES);
    }

    /** The display name of a content URI, or the last path segment of any other URI. */
    public static String getFileName(Context context, Uri uri) {
        String name = null;
        if (uri == null) {
            return null;
        }
        if (ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())) {
            Cursor cursor = null;
            try {
                cursor = context.getContentResolver().query(uri, null, null, null, null);
                if (cursor != null && cursor.moveToFirst()) {
                    int index = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME);
                    if (index >= 0) {
                        name = cursor.getString(index);
                    }
                }
            } catch (Exception e) {
                name = null;
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        if (TextUtils.isEmpty(name)) {
            name = uri.getLastPathSegment();
        }
        return name;
    }

    static String extension(String name) {
        if (name == null) {
            return "";
        }
        int p = name.lastIndexOf('.');
        return p == -1 ? "" : name.substring(p + 1).toLowerCase();
    }

    private static boolean in(String fileType, String[] types) {
        if (TextUtils.isEmpty(fileType)) {
            return false;
        }
        String t = fileType.toLowerCase();
        for (String type : types) {
            if (type.equals(t)) {
                return true;
            }
        }
        return false;
    }
}
