package com.dornemex.emp.shell.module;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.dornemex.eas.eclite.ui.utils.AndroidUtils;
import com.dornemex.eas.eclite.ui.utils.LogUtil;
import com.dornemex.eas.eclite.ui.utils.StringUtils;

import java.io.File;

/**
 * 应用壳的上下文参数，来自AndroidManifest中application的meta-data：
 * EMP_CLOUD_ENDPOINT（云服务地址）、EMP_OPEN_ENDPOINT（开放服务地址）、EMP_APP_CLIENT_ID（客户端标识）、
 * EMP_CUST_3GNO（默认企业号）。系统属性chat.server.url给出时，两个服务地址都取它。
 */
public class ShellContextParamsModule {

    public static final String META_CLOUD_ENDPOINT = "EMP_CLOUD_ENDPOINT";
    public static final String META_OPEN_ENDPOINT = "EMP_OPEN_ENDPOINT";
    public static final String META_APP_CLIENT_ID = "EMP_APP_CLIENT_ID";
    public static final String META_CUST_3GNO = "EMP_CUST_3GNO";
    public static final String SERVER_URL_PROPERTY = "chat.server.url";

    private static ShellContextParamsModule instance;

    private Context context;
    private String mCloudEndPoint;
    private String openEndPoint;
    private String appClientID;
    private String defaultCust3gNo;

    public static synchronized ShellContextParamsModule getInstance() {
        if (instance == null) {
            instance = new ShellContextParamsModule();
        }
        return instance;
    }

    private ShellContextParamsModule() {
    }

    public ShellContextParamsModule initContext(Context ctx) {
        this.context = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
        return this;
    }

    /**
     * 读取meta-data；缺少服务地址时返回false。
     */
    public boolean load() {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA);
            Bundle meta = info.metaData;
            if (meta == null) {
                return false;
            }
            mCloudEndPoint = meta.getString(META_CLOUD_ENDPOINT);
            openEndPoint = meta.getString(META_OPEN_ENDPOINT);
            appClientID = meta.getString(META_APP_CLIENT_ID);
            defaultCust3gNo = meta.getString(META_CUST_3GNO);
        } catch (PackageManager.NameNotFoundException e) {
            LogUtil.e("ShellContextParamsModule", "读取meta-data失败", e);
            return false;
        }
        String server = System.getProperty(SERVER_URL_PROPERTY);
        if (!StringUtils.isBlank(server)) {
            mCloudEndPoint = server;
            openEndPoint = server;
        }
        return !StringUtils.isBlank(mCloudEndPoint) && !StringUtils.isBlank(openEndPoint);
    }

    public String getmCloudEndPoint() {
        return mCloudEndPoint;
    }

    public String getOpenEndPoint() {
        return openEndPoint;
    }

    public String getAppClientID() {
        return appClientID == null ? "" : appClientID;
    }

    public String getDeviceID() {
        return AndroidUtils.System.genDeviceID();
    }

    /**
     * 当前企业号：最后登录的企业，没有时用meta-data的默认值
     */
    public String getCurCust3gNo() {
        String last = AppSPConfigModule.getInstance().getLastCust3gNo();
        return StringUtils.isBlank(last) ? (defaultCust3gNo == null ? "" : defaultCust3gNo) : last;
    }

    /**
     * 应用数据目录
     */
    public String getAppDataDir() {
        File dir = new File(context.getFilesDir(), "emp");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getAbsolutePath();
    }

    public String getSupportNotMobile() {
        return ShellSPConfigModule.getInstance().getSupportNotMobile();
    }

    public String getContactStyle() {
        return ShellSPConfigModule.getInstance().getContactStyle();
    }
}
