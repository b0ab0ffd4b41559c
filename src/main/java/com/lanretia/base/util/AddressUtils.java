package com.lanretia.base.util;

import java.net.InetAddress;
import java.util.regex.Pattern;

/**
 * 地址工具：判断IP格式、解析域名
 */
public class AddressUtils {

    private static final Pattern IPV4 = Pattern.compile(
            "^((25[0-5]|2[0-4]\\d|1\\d\\d|[1-9]?\\d)\\.){3}(25[0-5]|2[0-4]\\d|1\\d\\d|[1-9]?\\d)$");

    private AddressUtils() {
    }

    /**
     * 是否为点分十进制的IPv4地址
     */
    public static boolean isIP(String host) {
        return host != null && IPV4.matcher(host.trim()).matches();
    }

    /**
     * 解析域名得到IP地址，解析失败返回空字符串
     */
    public static String getInetAddress(String host) {
        try {
            return InetAddress.getByName(host).getHostAddress();
        } catch (Exception e) {
            return "";
        }
    }
}
