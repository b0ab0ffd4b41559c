package com.lody.virtual.remote;

import android.content.pm.PackageInfo;

/**
 * Stand-in for VirtualApp's InstalledAppInfo (com.lody.virtual, on no registry): an app installed
 * in the virtual space, with its package information.
 */
public class InstalledAppInfo {
    public final String packageName;
    private final PackageInfo packageInfo;

    public InstalledAppInfo(PackageInfo packageInfo) {
        this.packageName = packageInfo.packageName;
        this.packageInfo = packageInfo;
    }

    public PackageInfo getPackageInfo(int userId) {
        return packageInfo;
    }
}
