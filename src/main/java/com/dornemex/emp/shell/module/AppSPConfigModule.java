package com.dornemex.emp.shell.module;

import android.content.Context;
import android.content.SharedPreferences;

import com.dornemex.eas.eclite.ui.utils.AndroidUtils;

import java.util.HashSet;
import java.util.Set;

/**
 * 应用级的配置（与登录人无关）：登录名、openToken、最后使用的企业号等。
 */
public class AppSPConfigModule {

    private static final String APP_SP_NAME = "EMP_APP_SP";
    private static final String OPEN_TOKEN = "openToken";
    private static final String LAST_CUST_3GNO = "last_cust3gNo";
    private static final String SAVE_MASTER_ACCOUNT = "save_master_account";
    private static final String MASKING_PROMPT = "masking_prompt";

    private static AppSPConfigModule instance;

    private SharedPreferences sp;

    public static synchronized AppSPConfigModule getInstance() {
        if (instance == null) {
            instance = new AppSPConfigModule();
        }
        return instance;
    }

    private AppSPConfigModule() {
    }

    /**
     * 打开配置文件；应用启动时调用，之前的读写也会先打开它。
     */
    public AppSPConfigModule load() {
        sp = AndroidUtils.appCtx()
                .getSharedPreferences(APP_SP_NAME, Context.MODE_PRIVATE);
        return this;
    }

    private SharedPreferences sp() {
        if (sp == null) {
            load();
        }
        return sp;
    }

    public String fetchString(String key) {
        return sp().getString(key, "");
    }

    public boolean putString(String key, String value) {
        return sp().edit().putString(key, value).commit();
    }

    public boolean fetchBoolean(String key) {
        return fetchBoolean(key, false);
    }

    public boolean fetchBoolean(String key, boolean defValue) {
        return sp().getBoolean(key, defValue);
    }

    public boolean putBoolean(String key, boolean value) {
        return sp().edit().putBoolean(key, value).commit();
    }

    public Set<String> fetchSet(String key) {
        return new HashSet<String>(sp().getStringSet(key, new HashSet<String>()));
    }

    public boolean putSet(String key, Set<String> value) {
        return sp().edit().putStringSet(key, value).commit();
    }

    public void remove(String key) {
        sp().edit().remove(key).commit();
    }

    public String getOpenToken() {
        return fetchString(OPEN_TOKEN);
    }

    public void setOpenToken(String openToken) {
        putString(OPEN_TOKEN, openToken);
    }

    public String getLastCust3gNo() {
        return fetchString(LAST_CUST_3GNO);
    }

    public void setLastCust3gNo(String cust3gNo) {
        putString(LAST_CUST_3GNO, cust3gNo);
    }

    public String getSaveMasterAccount() {
        return fetchString(SAVE_MASTER_ACCOUNT);
    }

    public void setSaveMasterAccount(String account) {
        putString(SAVE_MASTER_ACCOUNT, account);
    }

    public boolean isMaskingPrompt() {
        return fetchBoolean(MASKING_PROMPT, false);
    }
}
