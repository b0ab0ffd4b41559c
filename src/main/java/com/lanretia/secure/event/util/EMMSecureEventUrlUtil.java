/*
 * Holds the relative path of the secure-access app list endpoint.
 */
package com.lanretia.secure.event.util;

/**
 * URL地址
 */
public class EMMSecureEventUrlUtil {
    public static String SECURE_ACCESS = "/emm-api/app/getSecureAccessAppList.json";
}
