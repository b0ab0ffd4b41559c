package com.lanretia.filereader.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.io.File;

/**
 * Hands a file to another installed app: the MIME type by extension and the view intent that
 * grants the app read access to the content URI.
 */
public class ThirdPartAppUtil {

    private static final String[][] MIME_TYPES = {
            {"txt", "text/plain"}, {"log", "text/plain"}, {"xml", "text/plain"}, {"htm", "text/html"},
            {"html", "text/html"}, {"pdf", "application/pdf"}, {"doc", "application/msword"},
            {"docx", "application/vnd.openxmlformats-officedocument.wordprocessingml.document"},
            {"xls", "application/vnd.ms-excel"},
            {"xlsx", "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet"},
            {"ppt", "application/vnd.ms-powerpoint"},
            {"pptx", "application/vnd.openxmlformats-officedocument.presentationml.presentation"},
            {"wps", "application/vnd.ms-works"}, {"rtf", "application/rtf"},
            {"jpg", "image/jpeg"}, {"jpeg", "image/jpeg"}, {"png", "image/png"}, {"gif", "image/gif"},
            {"bmp", "image/bmp"}, {"wbmp", "image/vnd.wap.wbmp"},
            {"mp3", "audio/x-mpeg"}, {"wav", "audio/x-wav"}, {"amr", "audio/amr"}, {"wma", "audio/x-ms-wma"},
            {"ogg", "audio/ogg"}, {"mp4", "video/mp4"}, {"m4v", "video/x-m4v"}, {"3gp", "video/3gpp"},
            {"avi", "video/x-msvideo"}, {"mpeg", "video/mpeg"}, {"wmv", "audio/x-ms-wmv"},
            {"flv", "video/x-flv"}, {"rmvb", "audio/x-pn-realaudio"},
            {"zip", "application/zip"}, {"rar", "application/x-rar-compressed"}, {"apk", "application/vnd.android.package-archive"}};

    /** The MIME type of a file name or path by its extension (any type when unknown). */
    public static String getMIMEType(String fileName) {
        String end = Util.extension(fileName);
        for (String[] pair : MIME_TYPES) {
            if (pair[0].equals(end)) {
                return pair[1];
            }
        }
        return "*/*";
    }

    /** Opens the file in whichever installed app takes its type. */
    public static void openFileByUri(Context context, Uri uri, File file) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.setDataAndType(uri, getMIMEType(file.getName()));
        context.startActivity(intent);
    }
}
