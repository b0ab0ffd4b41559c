package com.lanretia.base.ui.util;

import android.content.Context;

import com.lanretia.sandbox.EMMInternalUtil;
import com.lanretia.sandbox.container.SharedPreFile;

/**
 * The login state and the login screens' switches, kept in the shared file "emm_login_data".
 */
public class EMMLoginDataUtil {
    private static final String FILE = "emm_login_data";

    private static EMMLoginDataUtil instance;
    private final Context appContext;
    private final SharedPreFile file;

    private EMMLoginDataUtil(Context appContext) {
        this.appContext = appContext;
        file = EMMInternalUtil.getShareFileContainer(appContext, FILE);
    }

    /** The util of the context's application (made anew when the application changes). */
    public static synchronized EMMLoginDataUtil getInstance(Context context) {
        Context app = context.getApplicationContext() == null ? context : context.getApplicationContext();
        if (instance == null || instance.appContext != app) {
            instance = new EMMLoginDataUtil(app);
        }
        return instance;
    }

    public void setLoginState(boolean login) {
        file.edit().putBoolean("login_state", login);
    }

    public boolean isLogin() {
        return file.getBoolean("login_state", false);
    }

    public void setFirstLogin(boolean first) {
        file.edit().putBoolean("first_login", first);
    }

    public boolean isFirstLogin() {
        return file.getBoolean("first_login", true);
    }

    /** The back key is disabled on the lock screens (a PIN must be set). */
    public void setDisableBack(boolean disable) {
        file.edit().putBoolean("disable_back", disable);
    }

    public boolean isDisableBack() {
        return file.getBoolean("disable_back", false);
    }

    public void setNeedFlowTip(boolean need) {
        file.edit().putBoolean("need_flow_tip", need);
    }

    public boolean isNeedFlowTip() {
        return file.getBoolean("need_flow_tip", true);
    }

    public void setFlowTipTime(long time) {
        file.edit().putLong("flow_tip_time", time);
    }

    public long getFlowTipTime() {
        return file.getLong("flow_tip_time", 0);
    }

    public void setReSetPinPassword(boolean reset) {
        file.edit().putBoolean("reset_pin_password", reset);
    }

    public boolean isReSetPinPassword() {
        return file.getBoolean("reset_pin_password", false);
    }

    public void setUseBaseconfigPwdLength(boolean use) {
        file.edit().putBoolean("use_baseconfig_pwd_length", use);
    }

    public boolean isUseBaseconfigPwdLength() {
        return file.getBoolean("use_baseconfig_pwd_length", false);
    }

    /** The user belongs to an application group (watermark settings came with the login). */
    public void setApplicationGroup(boolean group) {
        file.edit().putBoolean("application_group", group);
    }

    public boolean isApplicationGroup() {
        return file.getBoolean("application_group", false);
    }

    /** The last system message (a map as MapTransferStringUtils writes it); "" when none. */
    public String getSysteMsgCache() {
        return file.getString("system_msg_cache", "");
    }

    public void setSysteMsgCache(String msg) {
        file.edit().putString("system_msg_cache", msg);
    }

    /** The last system maintenance notice; "" when none. */
    public String getSystemMaintainMsgCache() {
        return file.getString("system_maintain_msg_cache", "");
    }

    public void setSystemMaintainMsgCache(String msg) {
        file.edit().putString("system_maintain_msg_cache", msg);
    }
}
