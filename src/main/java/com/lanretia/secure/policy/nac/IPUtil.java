/*
 * Checks whether a string is a dotted IPv4 address: exactly four dot-separated parts, each
 * non-empty, made only of digits and between 0 and 255.
 */
package com.lanretia.secure.policy.nac;

public class IPUtil {

    /**
     * 判断是否的IP地址
     *
     * @param str
     * @return true  false
     */
    public static boolean isIP(String str) {
        boolean flag = true;
        if (str != null && !str.equals("")) {
            String[] ips = str.split("\\.");
            if (ips.length == 4) {
                byte b = 0;
                while (true) {
                    if (b >= 4) {
                        break;
                    }
                    if (ips[b].isEmpty() || !isAllDigit(ips[b]) || Integer.parseInt(ips[b]) < 0
                            || Integer.parseInt(ips[b]) > 255) {
                        flag = false;
                        break;
                    }
                    b = (byte) (b + 1);
                }
            } else {
                flag = false;
            }
        } else {
            flag = false;
        }
        return flag;
    }

    private static boolean isAllDigit(String ch) {
        char[] c = ch.toCharArray();
        boolean dig = true;
        for (int i = 0; i < c.length; i++) {
            if (!isDigit(c[i])) {
                dig = false;
            }
        }
        return dig;
    }

    private static boolean isDigit(char ch) {
        return Character.isDigit(ch);
    }
}
