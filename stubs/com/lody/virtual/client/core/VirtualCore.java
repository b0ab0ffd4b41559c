package com.lody.virtual.client.core;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.lody.virtual.remote.InstalledAppInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for VirtualApp's VirtualCore (com.lody.virtual, on no registry), the host of the
 * virtual space apps run in: the space's installed apps are kept in memory (empty until an app is
 * installed into it), and its package manager is the host app's.
 */
public class VirtualCore {
    private static final VirtualCore INSTANCE = new VirtualCore();

    private final Map<String, InstalledAppInfo> installed = new ConcurrentHashMap<>();

    public static VirtualCore get() {
        return INSTANCE;
    }

    /** The package manager of the host app. */
    public static PackageManager getPM() {
        try {
            Context app = (Context) Class.forName("android.app.ActivityThread")
                    .getMethod("currentApplication").invoke(null);
            return app == null ? null : app.getPackageManager();
        } catch (Exception e) {
            return null;
        }
    }

    /** Installs an app into the virtual space. */
    public InstalledAppInfo installPackage(PackageInfo info) {
        InstalledAppInfo app = new InstalledAppInfo(info);
        installed.put(info.packageName, app);
        return app;
    }

    public boolean uninstallPackage(String packageName) {
        return installed.remove(packageName) != null;
    }

    public boolean isAppInstalled(String packageName) {
        return packageName != null && installed.containsKey(packageName);
    }

    /** The installed app, or null. */
    public InstalledAppInfo getInstalledAppInfo(String packageName, int flags) {
        return packageName == null ? null : installed.get(packageName);
    }

    public List<InstalledAppInfo> getInstalledApps(int flags) {
        return new ArrayList<>(installed.values());
    }
}
