package com.dornemex.eas.eclite.ui.utils;

import java.text.DecimalFormat;

/**
 * 字符串工具
 */
public class StringUtils {

    public static boolean isBlank(String str) {
        return str == null || str.trim().length() == 0;
    }

    /**
     * 为空、空白或者是服务端返回的字符串"null"
     */
    public static boolean isStickBlank(String str) {
        return isBlank(str) || "null".equalsIgnoreCase(str.trim());
    }

    public static boolean hasText(String str) {
        return !isBlank(str);
    }

    public static String emptyIfNull(String str) {
        return str == null ? "" : str;
    }

    public static String emptyIfBlank(String str) {
        return isStickBlank(str) ? "" : str;
    }

    public static boolean isNumeric(String str) {
        if (isBlank(str)) {
            return false;
        }
        return str.trim().matches("-?\\d+(\\.\\d+)?");
    }

    /**
     * 去掉wifi ssid两端的引号
     */
    public static String dossId(String ssid) {
        if (ssid != null && ssid.length() >= 2 && ssid.startsWith("\"") && ssid.endsWith("\"")) {
            return ssid.substring(1, ssid.length() - 1);
        }
        return ssid;
    }

    /**
     * 字节数转成可读的文件大小
     */
    public static String getFileSize(String size) {
        long bytes;
        try {
            bytes = Long.parseLong(size.trim());
        } catch (Exception e) {
            return "0B";
        }
        DecimalFormat df = new DecimalFormat("#.##");
        if (bytes < 1024) {
            return bytes + "B";
        } else if (bytes < 1024 * 1024) {
            return df.format(bytes / 1024.0) + "K";
        } else if (bytes < 1024L * 1024 * 1024) {
            return df.format(bytes / (1024.0 * 1024)) + "M";
        }
        return df.format(bytes / (1024.0 * 1024 * 1024)) + "G";
    }
}
