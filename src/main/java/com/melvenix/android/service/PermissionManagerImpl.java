package com.melvenix.android.service;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import com.dornemex.eas.eclite.ui.utils.AndroidUtils;
import com.galvonex.logsdk.LogManager;
import com.melvenix.android.util.PermissionManager;

/**
 * Finds the phone maker's settings screens (by the maker's known screens that this phone has) and
 * opens them; the notification settings are the system's own.
 */
public class PermissionManagerImpl extends PermissionManager {

    private static final String TAG = "PermissionManager";
    private static final PermissionManagerImpl INSTANCE = new PermissionManagerImpl();

    /** maker -> its auto start screens (package/class) */
    private static final String[][] STARTUP = {
            {"huawei", "com.huawei.systemmanager/.startupmgr.ui.StartupNormalAppListActivity"},
            {"huawei", "com.huawei.systemmanager/.optimize.process.ProtectActivity"},
            {"xiaomi", "com.miui.securitycenter/com.miui.permcenter.autostart.AutoStartManagementActivity"},
            {"oppo", "com.coloros.safecenter/.permission.startup.StartupAppListActivity"},
            {"vivo", "com.vivo.permissionmanager/.activity.BgStartUpManagerActivity"},
    };
    /** maker -> its screens for running while locked */
    private static final String[][] SCREEN_LOCK = {
            {"huawei", "com.huawei.systemmanager/.optimize.process.ProtectActivity"},
            {"xiaomi", "com.miui.powerkeeper/.ui.HiddenAppsConfigActivity"},
    };

    private LogManager log;

    public static PermissionManagerImpl getInstance() {
        return INSTANCE;
    }

    public void setLog(LogManager log) {
        this.log = log;
    }

    private static Context context() {
        return AndroidUtils.appCtx();
    }

    private Intent find(String[][] screens) {
        String maker = Build.MANUFACTURER == null ? "" : Build.MANUFACTURER.toLowerCase();
        Context ctx = context();
        if (ctx == null) {
            return null;
        }
        for (String[] s : screens) {
            if (!maker.contains(s[0])) {
                continue;
            }
            Intent intent = new Intent().setComponent(ComponentName.unflattenFromString(s[1]))
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            if (intent.resolveActivity(ctx.getPackageManager()) != null) {
                return intent;
            }
        }
        return null;
    }

    private void open(Intent intent, String what) {
        if (log != null) {
            log.i(TAG, "open " + what + ": " + (intent == null ? "none" : intent.getComponent()));
        }
        if (intent != null) {
            context().startActivity(intent);
        }
    }

    /** Set for the user: the maker's auto start screen opened from the keep-alive service. */
    @Override
    public boolean checkAutoPermissionRomInfo() {
        return find(STARTUP) != null && find(SCREEN_LOCK) != null;
    }

    @Override
    public boolean checkManualStartupPermissionRomInfo() {
        return find(STARTUP) != null;
    }

    @Override
    public boolean checkManualNotificationPermissionRomInfo() {
        return context() != null;
    }

    @Override
    public boolean checkManualScreenLockPermissionRomInfo() {
        return find(SCREEN_LOCK) != null;
    }

    @Override
    public void startAutoPermission() {
        open(find(STARTUP), "startup");
        open(find(SCREEN_LOCK), "screen lock");
    }

    @Override
    public void startManualStartup() {
        open(find(STARTUP), "startup");
    }

    @Override
    public void startManualNotification() {
        Context ctx = context();
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
                .setData(Uri.fromParts("package", ctx.getPackageName(), null))
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        open(intent, "notification");
    }

    @Override
    public void startManualScreenLock() {
        open(find(SCREEN_LOCK), "screen lock");
    }
}
