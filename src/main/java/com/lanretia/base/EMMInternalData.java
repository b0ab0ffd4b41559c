/*
 * Mutable static PIN and feature flags shared across the whole process.
 */
package com.lanretia.base;

public class EMMInternalData {
    public static String pin;
    public static boolean IS_GUOSEN=false;
    public static boolean IS_MENG_TIAN_MEN=false;
    public static boolean IS_V1_API=false;//是否开启UEM V1 API
}
