package com.lanretia.secure.policy.nac;

/**
 * 准入检查用的已安装应用（名称与包名）
 */
public class CheckAppEntity {
    private String appName;
    private String packageName;

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }
}
