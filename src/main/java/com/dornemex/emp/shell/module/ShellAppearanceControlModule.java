package com.dornemex.emp.shell.module;

import android.content.Context;

/**
 * 应用壳的外观控制：应用启动时载入。
 */
public class ShellAppearanceControlModule {

    private static ShellAppearanceControlModule instance;
    private Context context;
    private String appName;

    public static synchronized ShellAppearanceControlModule getInstance() {
        if (instance == null) {
            instance = new ShellAppearanceControlModule();
        }
        return instance;
    }

    public ShellAppearanceControlModule initContext(Context ctx) {
        this.context = ctx;
        return this;
    }

    public boolean load() {
        appName = context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
        return true;
    }

    public String getAppName() {
        return appName;
    }
}
