package com.lody.virtual;

/**
 * Stand-in for VirtualApp's GmsSupport (com.lody.virtual, on no registry): tells the Google apps
 * and services by their package names.
 */
public class GmsSupport {

    public static boolean isGoogleAppOrService(String packageName) {
        return packageName != null
                && (packageName.startsWith("com.google.") || packageName.equals("com.android.vending"));
    }
}
