/*
 * Shares one mutable static web address that any code may reassign.
 */
package com.talveren.pendingwork.modle;

public class Constants {
    public static String WEBURL = "";
}
