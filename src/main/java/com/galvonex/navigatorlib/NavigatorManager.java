package com.galvonex.navigatorlib;

import android.content.Context;
import android.os.Build;

import com.galvonex.accessibilitysdk.utils.SystemProperties;
import com.galvonex.navigatorlib.permissionguide.PermissionPhoneBean;

/**
 * The permission guides (auto start, notifications, screen lock) of the phone the app runs on.
 */
public class NavigatorManager {

    private static final NavigatorManager INSTANCE = new NavigatorManager();

    private Context context;
    private PermissionPhoneBean phoneData;

    public static NavigatorManager getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        this.context = context.getApplicationContext();
    }

    /** Picks the guide of this phone's maker; none for makers without one. */
    public void initPermissionGuideData() {
        String maker = Build.MANUFACTURER == null ? "" : Build.MANUFACTURER.toLowerCase();
        String os = SystemProperties.get("ro.build.version.emui", "").toLowerCase();
        phoneData = null;
        if (maker.contains("huawei") || maker.contains("honor")) {
            phoneData = new PermissionPhoneBean("华为", os);
        } else if (maker.contains("xiaomi")) {
            phoneData = new PermissionPhoneBean("小米", os);
        } else if (maker.contains("oppo")) {
            phoneData = new PermissionPhoneBean("OPPO", os);
        } else if (maker.contains("vivo")) {
            phoneData = new PermissionPhoneBean("vivo", os);
        }
    }

    public PermissionPhoneBean getPhoneData() {
        return phoneData;
    }
}
