package com.melvenix.android.util;

import com.melvenix.android.service.PermissionManagerImpl;

/**
 * The phone maker's settings that keep the app running and notifying (auto start, notifications,
 * running while the screen is locked): whether this phone has them, and opening them.
 */
public abstract class PermissionManager {

    public static PermissionManager getInstance() {
        return PermissionManagerImpl.getInstance();
    }

    /** Whether the settings can be set for the user on this phone. */
    public abstract boolean checkAutoPermissionRomInfo();

    public abstract boolean checkManualStartupPermissionRomInfo();

    public abstract boolean checkManualNotificationPermissionRomInfo();

    public abstract boolean checkManualScreenLockPermissionRomInfo();

    public abstract void startAutoPermission();

    public abstract void startManualStartup();

    public abstract void startManualNotification();

    public abstract void startManualScreenLock();
}
