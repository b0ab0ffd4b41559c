/*
 * Stores per-user login details and server-pushed configuration values in Android
 * SharedPreferences through one shared instance bound to the application context. Every read and
 * write reopens the preferences file named by the fixed prefix plus DfineAction.currentPersonId at
 * the moment of the call, so a change of current person sends later calls to a different file.
 * Most keys are a base name followed by the last cust3gNo reported by AppSPConfigModule, which
 * keeps several accounts' values apart inside one file; a few keys carry no suffix and are shared
 * by all of them. Setters commit each value synchronously through a fresh editor, and getters fall
 * back to per-key defaults. A few setters also translate or act on the value, such as
 * setLongConnEnable switching the push connection mode.
 */
package com.dornemex.emp.shell.module;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.lanretia.sandbox.container.SharedPreFile;
import com.melvenix.android.data.prefs.AppPrefs;
import com.melvenix.android.push.PushUtils;
import com.dornemex.eas.eclite.ui.EContactApplication;
import com.dornemex.eas.eclite.ui.utils.DfineAction;
import com.dornemex.eas.eclite.ui.utils.StringUtils;

public class ShellSPConfigModule {

    /**
     * Public prefix of the preferences file name; getSP_Key appends the current person id to it,
     * so each person gets a separate file.
     */
    public final static  String EMP_SHELL_SP_KEY = "EMP_SHELL_SP_KEY_";
    /**
     * Public base name of the important-app key; the current cust3gNo is appended to it before
     * use, like most other base names.
     */
    public static final String importantAppID = "ImportantAppID";

    /**
     * Application context, taken once in the constructor, so the shared instance never holds on to
     * an Activity.
     */
    private Context context;

    /**
     * The single shared module, built by the first getInstance call that finds it null.
     */
    public static ShellSPConfigModule instance = null;

    /**
     * Creates the instance lazily on first use; later calls return the same object, which reads
     * the current person and cust3gNo again on each access.
     */
    public static ShellSPConfigModule getInstance() {
        if (instance == null) {
            instance = new ShellSPConfigModule();
        }
        return instance;
    }

    /**
     * EContactApplication.getInstance() must already be set when getInstance first runs, because
     * the constructor dereferences it.
     */
    private ShellSPConfigModule() {
        context = EContactApplication.getInstance().getApplicationContext();
    }

    /**
     * Base key names. Named accessors append the current cust3gNo to most of them, while cleanSP
     * and the generic put/fetch methods append a suffix given by the caller. Renaming a value here
     * orphans data already stored under the old key.
     */
    private static final String cust3gNo = "cust3gNo"; 
    private static final String serverUrl = "serverUrl"; 
    private static final String userName = "userName"; 
    private static final String password = "password";
    private static final String appID = "appID"; 
    private static final String autoLogin = "autoLogin";
    private static final String security = "security";
    private static final String ssoMode = "ssoMode";
    private static final String customerName = "customerName";
    private static final String invitation = "invitation";
    private static final String bosstalkshow = "bosstalkshow";
    private static final String canCancelMsgMin = "canCancelMsgMin";
    private static final String switchLanguageKey = "switchLanguageKey";
    private static final String isBossMember = "isBossMember";
    private static final String partnerType = "partnerType";
    private static final String groupTalk = "groupTalk";
    private static final String lastIgnoreNotifyScore = "lastIgnoreNotifyScore";
    private static final String releatedPersonsScore = "releatedPersonsScore";
    /**
     * The complex-password values, chat group apps and STATUS_PULL are stored under these names
     * with no cust3gNo suffix, so every account in the same person's file shares one value.
     */
    private static final String ComplexPwdMsg = "complexPwdMsg";
    private static final String ComplexPwdRegex = "complexPwdRegex";
    private static final String IsOpenComplexPwd = "isOpenComplexPwd";
    private static final String CHATGROUPAPPS = "chatGroupApps";
    private static final String EquipmentLogin = "EquipmentLogin";
    private static final String toDoDeleteUpdateTime = "toDoDeleteUpdateTime";
    private static final String lastClearDataUpdateTime = "lastClearDataUpdateTime";
    private static final String kickout_time = "kickout_time";
    private static final String kickout = "kickout";
    private static final String undoNoteNum = "undoNoteNum";
    private static final String noteNum = "noteNum";
    private static final String STATUS_PULL = "status_pull_new";
    private static final String ClassifiedDisplay = "ClassifiedDisplay";
    

    private static final String fileShareEnable = "fileShareEnable";
    private static final String longConnEnable = "longConnEnable";
    private static final String isDefaultHidePhone = "isDefaultHidePhone";
    private static final String isShowPersonCount = "isShowPersonCount";
    private static final String isIntergrationMode = "isIntergrationMode";
    private static final String contactStyle = "contactStyle";
    private static final String appTabType = "AppTabType";
    private static final String cardLastUpdateTime = "cardLastUpdateTime";
    private static final String msgUnreadLastUpdateTime = "msgUnreadLastUpdateTime";
    private static final String todoMsgLastUpdateTime = "todoMsgLastUpdateTime";
    private static final String curInstanceName = "curInstanceName";
    private static final String curResolvedUserName = "curResolvedUserName";
    private static final String wifiAutoEnable = "wifiautoenable";
    private static final String limitMobileShare = "limitMobileShare";
    private static final String supportNotMobile = "supportNotMobile";
    private static final String isInviteApprove = "isInviteApprove";
    private static final String funcSwitch = "funcSwitch";
    private static final String mCloudParamLastUpdateTime = "mCloudParamLastUpdateTime";
    private static final String appLastUpdateTime = "appLastUpdateTime";
    private static final String appAllowedDownloadFileEx = "appAllowedDownloadFileEx";
    private static final String sendSmsEnable = "sendSmsEnable";
    private static final String agoraVendoridKey = "agoraVendoridKey";
    private static final String agoraSignKey = "agoraSignKey";
    private static final String appStoreUrl = "appStoreUrl";
    private static final String customButtonAppID = "customButtonAppID";
    private static final String wpsOpenMode = "wpsOpenMode";
    private static final String wpsApkUrl = "wpsApkUrl";
    private static final String attachViewUrl = "attachViewUrl";
    private static final String copyright = "copyright";//设置默认版权
    private static final String networkid="networkid";//设置默认networkid
    private static final String networkdomain="networkDomain";//设置默认域名
    private static final String KICKOUT = "kickout";
    private static final String KICKOUT_TIME = "kickout_time";
    private static final String LASTCLEARDATAUPDATETIME = "lastClearDataUpdateTime";
    private static final String EQUIPMENTLOGIN = "EquipmentLogin";
    /**
     * 是否使用x5内核的WebView标志
     */
    private static final String isX5WebViewEnable = "isX5WebViewEnable";

    /**
     * Returns a fresh editor each time, so every setter commits on its own and there is no
     * batching across setters.
     */
    private SharedPreferences.Editor prepare() {
        return shapre().edit();
    }

    /**
     * Resolves the file name again on every call, so the current person id at call time decides
     * which file is used.
     */
    private SharedPreferences shapre() {
        SharedPreferences sp = context.getSharedPreferences(getSP_Key(), Context.MODE_PRIVATE);
        return sp;
    }

    /**
     * The generic putters store under key + cut3g, with the caller's suffix after the base key
     * (for example "serverUrl" and "12345" give "serverUrl12345"). They return commit's result,
     * which is true when the write reached storage.
     */
    public boolean putLong(String cut3g, String key, long value) {
        return prepare().putLong(key + cut3g, value).commit();
    }

    public boolean putInt(String cut3g, String key, int value) {
        return prepare().putInt(key + cut3g, value).commit();
    }

    public boolean putBoolean(String cut3g, String key, boolean value) {
        return prepare().putBoolean(key + cut3g, value).commit();
    }

    public boolean putString(String cut3g, String key, String value) {
        return prepare().putString(key + cut3g, value).commit();
    }

    /**
     * The generic fetchers use the same key + cut3g rule as the putters and default to 0 for
     * numbers and "" for strings, so a missing key cannot be told apart from a stored zero or
     * empty string.
     */
    public long fectchLong(String cut3g, String key) {
        SharedPreferences sp = context.getSharedPreferences(getSP_Key(), Context.MODE_PRIVATE);
        long defValue = 0;
        long value = sp.getLong(key + cut3g, defValue);

        return value;
    }

    public String fetchString(String cut3g, String key) {
        SharedPreferences sp = context.getSharedPreferences(getSP_Key(), Context.MODE_PRIVATE);
        String defValue = "";
        String value = sp.getString(key + cut3g, defValue);

        return value;
    }

    public int fectchInt(String cut3g, String key) {
        SharedPreferences sp = context.getSharedPreferences(getSP_Key(), Context.MODE_PRIVATE);
        int defValue = 0;
        int value = sp.getInt(key + cut3g, defValue);

        return value;
    }

    /**
     * Delegates with false as the default, so an absent flag reads as off.
     */
    public boolean fetchBoolean(String cut3g, String key) {
    	return fetchBoolean(cut3g, key, false);
    }
    
    public boolean fetchBoolean(String cut3g, String key, boolean defValue) {
        SharedPreferences sp = context.getSharedPreferences(getSP_Key(), Context.MODE_PRIVATE);
        boolean value = sp.getBoolean(key + cut3g, defValue);

        return value;
    }

    /**
     * 获取定义的 wifi判断开关
     */
    public String getWifiAutoEnable() {
        // Reads under the key built from wifiAutoEnable and the current cust3gNo; returns "" when
        // nothing is stored.
        String isAutomatic = shapre().getString(getWifiAutoEnableKey(), "");
        return isAutomatic;
    }

    /**
     * Removes the login and account keys for the given suffix in one editor. To clear what the
     * named accessors wrote, callers must pass the same value that getCut3gNo returns. Keys left
     * out of this list, such as server URL-independent settings like wpsOpenMode, kickout or the
     * update timestamps, stay in the file.
     */
    public void cleanSP(String cut3g) {

        SharedPreferences sp = context.getSharedPreferences(getSP_Key(), Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();

        // These remove calls drop the identity and connection values: security, number, company,
        // server, user name, password key and app id.
        editor.remove(security + cut3g);
        editor.remove(cust3gNo + cut3g);
        editor.remove(customerName + cut3g);
        editor.remove(serverUrl + cut3g);
        editor.remove(userName + cut3g);
        editor.remove(password + cut3g);
        editor.remove(appID + cut3g);
        editor.remove(curInstanceName + cut3g);
        editor.remove(curResolvedUserName + cut3g);

        // This second group removes per-account feature flags. fileShareEnable is the key behind
        // getWpsShareEnable, so that value is cleared too.
        editor.remove(autoLogin + cut3g);
        editor.remove(ssoMode + cut3g);
        editor.remove(invitation + cut3g);
        editor.remove(bosstalkshow + cut3g);
        editor.remove(isBossMember + cut3g);
        editor.remove(fileShareEnable + cut3g);
        editor.remove(funcSwitch + cut3g);
        editor.remove(contactStyle + cut3g);
        // A single commit applies all the removals together.
        editor.commit();
    }

    /**
     * Stores under ssoMode plus the current cust3gNo, which is the same key cleanSP removes when
     * it is given that suffix.
     */
    public void setSSOMode(boolean ssoMode) {
        prepare().putBoolean(getSsoModeKey(), ssoMode).commit();
    }

    public boolean getSSOMode() {
        return shapre().getBoolean(getSsoModeKey(), false);
    }
    /**
     * 拼接 wifi制式打开的key
     */
    private String getWifiAutoEnableKey() {
    	// Follows the usual rule of base name plus the last cust3gNo from AppSPConfigModule.
    	return wifiAutoEnable+getCut3gNo();
    }
    public String getServerUrl() {
        String serverUrl = shapre().getString(getServerUrlKey(), "");
        return serverUrl;
    }

    public void setServerUrl(String server) {
        prepare().putString(getServerUrlKey(), server).commit();
    }

    public void setAutoLogin(boolean autoLogin) {
        prepare().putBoolean(getAutoLoginKey(), autoLogin).commit();
    }

    public boolean isAutoLogin() {
        // Defaults to true, so auto login stays on until something stores false for this account.
        return shapre().getBoolean(getAutoLoginKey(), true);
    }

    public int getSecurity() {
        int security = shapre().getInt(getSecurityKey(), 0);
        return security;
    }

    public void setSecurity(int security) {
        prepare().putInt(getSecurityKey(), security).commit();
    }

    public String getImportantAppID() {
        // The "0" default is returned until an app id set is stored for the current cust3gNo.
        return shapre().getString(getImportantAppIDKey(), "0");
    }

    public void setImportantAppID(String appIdSet) {
        prepare().putString(getImportantAppIDKey(), appIdSet).commit();
    }

    /**
     * 获取公司名称
     *
     * @return String
     */
    public String getCustomerName() {
        return shapre().getString(getCustomerNameKey(), "");
    }

    public void setCustomerName(String customerName) {
        prepare().putString(getCustomerNameKey(), customerName).commit();
    }

    public String getPassword() {
        // The password goes through SharedPreFile opened with the same file name and suffixed key
        // as setPassword, so reading and writing must keep using that same file name and key to
        // match.
        String password = new SharedPreFile(getSP_Key(), context).getString(getPasswordKey(), "");
        return password;
    }

    public void setPassword(String pwd) {
        // 密码加密存储（同一文件，本机密钥）
        new SharedPreFile(getSP_Key(), context).edit().putString(getPasswordKey(), pwd);
    }

    public String getUserName() {
        String userName = shapre().getString(getUserNameKey(), "");
        return userName;
    }

    public void setUserName(String user) {
        // 用户名存储不加密
        prepare().putString(getUserNameKey(), user).commit();
    }

    public String getCust3gNo() {
        // The key itself is built from AppSPConfigModule's last cust3gNo (for example
        // "cust3gNo12345"), so this returns a stored value only when that module already holds the
        // matching number.
        String cust3gNo = shapre().getString(getCust3gNoKey(), "");
        return cust3gNo;
    }

    public void setCust3gNo(String cust3gNo) {
        prepare().putString(getCust3gNoKey(), cust3gNo).commit();
    }

    public String getAppID() {
        String appIDAuth = shapre().getString(getAppIDKey(), "");
        return appIDAuth;
    }

    public void setAppID(String appIDAuth) {
        prepare().putString(getAppIDKey(), appIDAuth).commit();
    }

    public String getInvitation() {
        return shapre().getString(getInvitationKey(), "");
    }

    public void setInvitation(String invitation) {
        prepare().putString(getInvitationKey(), invitation).commit();
    }

    public String getBossTalkShow() {
        return shapre().getString(getBosstalkshowKey(), "");
    }

    public void setBossTalkShow(String show) {
        prepare().putString(getBosstalkshowKey(), show).commit();
    }

    public void setCanCancelMsgMin(int canCancelMsgMin) {
        prepare().putInt(getCanCancelMsgMinKey(), canCancelMsgMin).commit();
    }

    public int getCanCancelMsgMin() {
        // The -1 default lets callers tell "never set" apart from a stored limit of 0 minutes.
        return shapre().getInt(getCanCancelMsgMinKey(), -1);
    }

    public void setEnabledSwitchLanguage(boolean enabledSwitchLanguage) {
        prepare().putBoolean(getSwitchLanguageKey(), enabledSwitchLanguage).commit();
    }

    public boolean getEnabledSwitchLanguage() {
        return shapre().getBoolean(getSwitchLanguageKey(), false);
    }

    public void setPartnerType(int partnerType) {
        prepare().putInt(getPartnerTypeKey(), partnerType).commit();
    }

    public int getPartnerType() {
        return shapre().getInt(getPartnerTypeKey(), 0);
    }

    public boolean getIsBossMember() {
        return shapre().getBoolean(getIsBossMemberKey(), false);
    }

    public void setIsBossMember(boolean isBossMember) {
        prepare().putBoolean(getIsBossMemberKey(), isBossMember).commit();
    }

    public String getFuncSwitch() {
        return shapre().getString(getFuncSwitchKey(), "");
    }

    public void setFuncSwitch(String funcSwitch) {
        prepare().putString(getFuncSwitchKey(), funcSwitch).commit();
    }

    public String getIsDefaultHidePhone() {
        return shapre().getString(getIsDefaultHidePhoneKey(), "");
    }

    public void setIsDefaultHidePhone(String isDefaultHidePhone) {
        prepare().putString(getIsDefaultHidePhoneKey(), isDefaultHidePhone).commit();
    }
    public String getIsInviteApprove() {
    	return shapre().getString(getIsInviteApproveKey(), "");
    }
    
    public void setIsInviteApprove(String isInviteApprove) {
    	prepare().putString(getIsInviteApproveKey(), isInviteApprove).commit();
    }


    public String getAppAllowedDownloadFileExt() {
        return shapre().getString(getAppAllowedDownloadFileExKey(), "");
    }

    public void setAppAllowedDownloadFileExt(String extes) {
        prepare().putString(getAppAllowedDownloadFileExKey(), extes).commit();
    }
    
    public String getLimitMobileShare(){
    	return shapre().getString(getLimitMobileShareKey(), "");
    }
    
    public void setLimitMobileShare(String limitMobileShare){
    	prepare().putString(getLimitMobileShareKey(), limitMobileShare).commit();
    }
    
    /**
     * Pads a one-character value by repeating it. For example "1" becomes "11", while "" or values
     * of two or more characters are left unchanged, so isMessageCanTrans and any reader of the
     * second character both see a value.
     */
    public void reSetValueOflimitMobileShare() {
        String limitMobileShare = shapre().getString(getLimitMobileShareKey(), "");
        // The TextUtils check avoids writing when the key is absent (read as "").
        if (!TextUtils.isEmpty(limitMobileShare) && limitMobileShare.length() == 1) {
            prepare().putString(getLimitMobileShareKey(), limitMobileShare + limitMobileShare).commit();
        }
    }

    public boolean getWpsOpenMode() {
        return shapre().getBoolean(getWpsOpenModeKey(), false);
    }

    /**
     * Turns the server's string into a stored boolean. When StringUtils.isBlank reports the input
     * blank, nothing is written and the previous value stays. "1" stores true, and any other
     * non-blank string such as "0" stores false.
     */
    public void setWpsOpenMode(String wpsOpenModeValue) {
        if (!StringUtils.isBlank(wpsOpenModeValue)) {
            if (wpsOpenModeValue.equals("1")) {
                prepare().putBoolean(getWpsOpenModeKey(), true).commit();
            } else {
                prepare().putBoolean(getWpsOpenModeKey(), false).commit();
            }
        }
    }

    public String getAttachViewUrl() {
        return shapre().getString(getAttchViewUrlKey(), "");
    }

    public void setAttachViewUrl(String attachViewUrlValue) {
        prepare().putString(getAttchViewUrlKey(), attachViewUrlValue).commit();
    }


    public String getWpsApkUrl() {
        return shapre().getString(getWpsApkUrlKey(), "");
    }

    public void setWpsApkUrl(String wpsUrl) {
        prepare().putString(getWpsApkUrlKey(), wpsUrl).commit();
    }

    /**
     * 收发短信开关
     */
    public String getSendSmsEnable() {
        return shapre().getString(getSendSmsEnableKey(), "0");
    }

    public void setSendSmsEnable(String sendSmsEnable) {
        prepare().putString(getSendSmsEnableKey(), sendSmsEnable).commit();
    }

    /**
     * 讨论组开关
     */
    public String getGroupTalk() {
        return shapre().getString(getGroupTalkKey(), "0");
    }

    public void setGroupTalk(String groupTalk) {
        prepare().putString(getGroupTalkKey(), groupTalk).commit();
    }

    /**
     * 关注更新的时间戳
     */
    public long getLastIgnoreNotifyScore() {
        return shapre().getLong(getLastIgnoreNotifyScoreKey(), 0);
    }

    public void setLastIgnoreNotifyScore(long score) {
        prepare().putLong(getLastIgnoreNotifyScoreKey(), score).commit();
    }

    public void setCustomButtonAppID(String appIds) {
        prepare().putString(getCustomButtonAppIDKey(), appIds).commit();
    }

    public String getCustomButtonAppID() {
        return shapre().getString(getCustomButtonAppIDKey(), "");
    }

    public String getAgoraVendorId() {
        return shapre().getString(getAgoraVendoridKey(), "");
    }

    public void setAgoraVendorId(String VendorId) {
        prepare().putString(getAgoraVendoridKey(), VendorId).commit();
    }

    public String getAgoraSignValue() {
        return shapre().getString(getAgoraSignKey(), "");
    }

    public void setAgoraSignValue(String signKey) {
        prepare().putString(getAgoraSignKey(), signKey).commit();
    }

    private String getWpsApkUrlKey() {
        return wpsApkUrl + getCut3gNo();
    }

    private String getWpsOpenModeKey() {
        return wpsOpenMode + getCut3gNo();
    }

    private String getReleatedPersonsUpdateScoreKey() {
        return releatedPersonsScore + getCut3gNo();
    }

    public void setReleatedPersonsUpdateScore(String value) {
        prepare().putString(getReleatedPersonsUpdateScoreKey(), value).commit();
    }

    public String getReleatedPersonsUpdateScore() {
        return shapre().getString(getReleatedPersonsUpdateScoreKey(), "0");
    }

    private String getAttchViewUrlKey() {
        return attachViewUrl + getCut3gNo();
    }

    private String getAppAllowedDownloadFileExKey() {
        return appAllowedDownloadFileEx + getCut3gNo();
    }
    
    private String getLimitMobileShareKey(){
    	return limitMobileShare + getCut3gNo();
    }
    
    /**
     * 不带星号的是否支持免手机
     */
    public String getSupportNotMobile(){
    	return shapre().getString(getSupportNotMobileKey(), "");
    }
    
    public void setSupportNotMobile(String sopportMobile){
    	prepare().putString(getSupportNotMobileKey(), sopportMobile).commit();
    }

    public String getIsIntergrationMode() {
        return shapre().getString(getIsIntergrationModeKey(), "");
    }

    public void setIsIntergrationMode(String isIntergrationMode) {
        prepare().putString(getIsIntergrationModeKey(), isIntergrationMode).commit();
    }

    public String getCurInstanceName() {
        return shapre().getString(getCurInstanceNameKey(), "");
    }

    public void setCurInstanceName(String value) {
        prepare().putString(getCurInstanceNameKey(), value).commit();
    }

    public String getContactStyle() {
        // Defaults to "A" when no contact style is stored for this account.
        return shapre().getString(getContactStyleKey(), "A");
    }

    public void setContactStyle(String contactStyle) {
        prepare().putString(getContactStyleKey(), contactStyle).commit();
    }

    public String getAppTabType() {
        // Defaults to "1" when no tab type is stored.
        return shapre().getString(getAppTabTypeKey(), "1");
    }

    public void setAppTabType(String contactStyle) {
        prepare().putString(getAppTabTypeKey(), contactStyle).commit();
    }

    private String getAppTabTypeKey() {
        return appTabType + getCut3gNo();
    }


    public void setAppStoreUrl(String contactStyle) {
        prepare().putString(getAppStoreUrlKey(), contactStyle).commit();
    }

    public String getAppStoreUrl() {
        return shapre().getString(getAppStoreUrlKey(), "");
    }

    public void setIsShowPersonCount(String isShowPersonCount) {
        prepare().putString(getIsShowPersonCountKey(), isShowPersonCount).commit();
    }

    public String getIsShowPersonCount() {
        return shapre().getString(getIsShowPersonCountKey(), "");
    }

    public String getCurResolvedUserName() {
        return shapre().getString(getCurResolvedUserNameKey(), "");
    }

    public void setCurResolvedUserName(String value) {
        prepare().putString(getCurResolvedUserNameKey(), value).commit();
    }

    public String getmCloudParamLastUpdateTime() {
        return shapre().getString(getmCloudParamLastUpdateTimeKey(), "");
    }

    public void setmCloudParamLastUpdateTime(String value) {
        prepare().putString(getmCloudParamLastUpdateTimeKey(), value).commit();
    }

    public void setAppLastUpdateTime(String appLastUpdateTime) {
        prepare().putString(getAppLastUpdateTimeKey(), appLastUpdateTime).commit();
    }

    public String getAppLastUpdateTime() {
        return shapre().getString(getAppLastUpdateTimeKey(), "");
    }

    /**
     * 获取当前应用版本名称
     */
    public String getVersionName(Activity ctx) throws Exception {
        // 获取packagemanager的实例
        PackageManager packageManager = ctx.getPackageManager();
        // getPackageName()是你当前类的包名，0代表是获取版本信息
        PackageInfo packInfo = packageManager.getPackageInfo(ctx.getPackageName(), 0);
        // getPackageInfo with flag 0 returns only basic package data. It throws
        // PackageManager.NameNotFoundException, which surfaces through the declared Exception, and
        // versionName can be null if the manifest does not set it.
        String version = packInfo.versionName;
        return version;
    }








    ////////////////////数据key生成////////////////////////

    private String getSP_Key() {
        // Evaluated on every access, so the file follows DfineAction.currentPersonId at call time.
        // For example, person id "p1" gives the file "EMP_SHELL_SP_KEY_p1".
        return EMP_SHELL_SP_KEY + DfineAction.currentPersonId;
    }
    private String getCut3gNo() {
        // Each key builder calls this, so every named accessor asks AppSPConfigModule for the
        // current number on each call instead of caching it.
        return AppSPConfigModule.getInstance().getLastCust3gNo();
    }
    public void removeKey(String key)
    {
        // Removes the key exactly as given, with no suffix added, so callers must pass the full
        // stored key, such as the result of getCust3gNoKey or getIsX5WebViewEnableKey.
        prepare().remove(key).commit();
    }
    private String getAutoLoginKey() {
        return autoLogin + getCut3gNo();
    }

    private String getSsoModeKey() {
        return ssoMode + getCut3gNo();
    }

    private String getInvitationKey() {
        return invitation + getCut3gNo();
    }

    private String getBosstalkshowKey() {
        return bosstalkshow + getCut3gNo();
    }

    private String getCanCancelMsgMinKey() {
        return canCancelMsgMin + getCut3gNo();
    }

    private String getSwitchLanguageKey() {
        return switchLanguageKey + getCut3gNo();
    }

    private String getIsBossMemberKey() {
        return isBossMember + getCut3gNo();
    }

    private String getPartnerTypeKey() {
        return partnerType + getCut3gNo();
    }

    private String getFuncSwitchKey() {
        return funcSwitch + getCut3gNo();
    }

    private String getIsInviteApproveKey(){
    	return isInviteApprove + getCut3gNo();
    }
    
    private String getSupportNotMobileKey(){
    	// Deliberately has no cust3gNo suffix, so one value applies to every account in the
    	// current person's file.
    	return supportNotMobile;
    }
    private String getIsIntergrationModeKey() {
        return isIntergrationMode + getCut3gNo();
    }

    private String getIsDefaultHidePhoneKey() {
        return isDefaultHidePhone + getCut3gNo();
    }

    private String getSecurityKey() {
        return security + getCut3gNo();
    }

    private String getImportantAppIDKey() {
        return importantAppID + getCut3gNo();
    }

    public String getCust3gNoKey() {
        return cust3gNo + getCut3gNo();
    }

    private String getCustomerNameKey() {
        return customerName + getCut3gNo();
    }

    private String getServerUrlKey() {
        return serverUrl + getCut3gNo();
    }

    private String getUserNameKey() {
        return userName + getCut3gNo();
    }

    private String getPasswordKey() {
        return password + getCut3gNo();
    }

    private String getAppIDKey() {
        return appID + getCut3gNo();
    }

    private String getCurInstanceNameKey() {
        return curInstanceName + getCut3gNo();
    }

    private String getCurResolvedUserNameKey() {
        return curResolvedUserName + getCut3gNo();
    }

    private String getContactStyleKey() {
        return contactStyle + getCut3gNo();
    }

    private String getAppStoreUrlKey() {
        return appStoreUrl + getCut3gNo();
    }

    public long getTodoMsgLastUpdateTime() {
        return shapre().getLong(getTodoMsgLastUpdateTimeKey(), 0);
    }

    private String getGroupTalkKey() {
        return groupTalk + getCut3gNo();
    }

    private String getLastIgnoreNotifyScoreKey() {
        return lastIgnoreNotifyScore + getCut3gNo();
    }

    private String getSendSmsEnableKey() {
        return sendSmsEnable + getCut3gNo();
    }

    private String getCustomButtonAppIDKey() {
        return customButtonAppID + getCut3gNo();
    }

    private String getAgoraVendoridKey() {
        return agoraVendoridKey + getCut3gNo();
    }

    private String getAgoraSignKey() {
        return agoraSignKey + getCut3gNo();
    }
    
    private String getCopyrightKey() {
        return copyright + getCut3gNo();
    }
    
    private String getNetworkidKey(){
      return networkid + getCut3gNo();
    }
    
    private String getNetworkdomainKey(){
        return networkdomain + getCut3gNo();
      }

    public void setNetworkid(String networkid) {
        prepare().putString(getNetworkidKey(), networkid).commit();
    }
    
    public String getNetworkid() {
        return shapre().getString(getNetworkidKey(), "");
    }
    public void setNetworkdomain(String networkdomain){
        prepare().putString(getNetworkdomainKey(), networkdomain).commit();
    }
    public String getNetworkdomain(){
        return shapre().getString(getNetworkdomainKey(), "");
    }
    

    public void setCopyright(String copyright) {
        prepare().putString(getCopyrightKey(), copyright).commit();
    }
    
    public String getCopyright() {
        return shapre().getString(getCopyrightKey(), "");
    }
    

    public void setTodoMsgLastUpdateTime(long todoMsgLastUpdateTime) {
        prepare().putLong(getTodoMsgLastUpdateTimeKey(), todoMsgLastUpdateTime).commit();
    }

    private String getTodoMsgLastUpdateTimeKey() {
        return todoMsgLastUpdateTime + getCut3gNo();
    }

    /**
     * Default "0". The key uses the fileShareEnable base name, so cleanSP with the same suffix
     * also clears this value.
     */
    public String getWpsShareEnable() {
        return shapre().getString(getWpsShareEnableKey(), "0");
    }

    public void setWpsShareEnable(String freeCallEnable) {
        prepare().putString(getWpsShareEnableKey(), freeCallEnable).commit();
    }

    private String getWpsShareEnableKey() {
        return fileShareEnable + getCut3gNo();
    }

    public void setMsgUnreadLastUpdateTime(String updateTime) {
        prepare().putString(getMsgUnreadLastUpdateTimeKey(), updateTime).commit();
    }

    public String getMsgUnreadLastUpdateTime() {
        return shapre().getString(getMsgUnreadLastUpdateTimeKey(), "");
    }

    public void setCardLastUpdateTime(String updateTime) {
        prepare().putString(getCardLastUpdateTimeKey(), updateTime).commit();
    }

    public String getCardLastUpdateTime() {
        return shapre().getString(getCardLastUpdateTimeKey(), "");
    }

    private String getMsgUnreadLastUpdateTimeKey() {
        return msgUnreadLastUpdateTime + getCut3gNo();
    }

    private String getCardLastUpdateTimeKey() {
        return cardLastUpdateTime + getCut3gNo();
    }

    private String getmCloudParamLastUpdateTimeKey() {
        return mCloudParamLastUpdateTime + getCut3gNo();
    }

    private String getAppLastUpdateTimeKey() {
        return appLastUpdateTime + getCut3gNo();
    }

    private String getIsShowPersonCountKey() {
        return isShowPersonCount + getCut3gNo();
    }

    /**
     * 服务端返回的建立长连接方式
     *
     * @param longConnEnable 0:http, 1:websocket
     */
    public void setLongConnEnable(String longConnEnable) {
        // Stores the raw value first, so getters elsewhere still see it even when it is neither
        // "0" nor "1" and no mode switch follows.
        prepare().putString(getLongConnEnableKey(), longConnEnable).commit();

        //网络视频会话建立方式: 0-建立到服务器的http短连接
        //                    1-建立到服务器的websocket长连接
        //服务端配置优先级最高
        PushUtils.logcat("服务端配置 longConnEnable : " + longConnEnable);
        // For "0", the push mode is set to 0 (http). The switch task runs only when the mode
        // actually changes, so repeated pushes of the same value do not restart the connection.
        if ("0".equals(longConnEnable)) {
            if (AppPrefs.getWebSocketMode() != 0) {
                AppPrefs.setWebSocketMode(0);//非websocket模式
                PushUtils.switchWebsocketModeTask(false);
            }
        } else if ("1".equals(longConnEnable)) {
            // For "1", the websocket mode is set to 2 rather than 1, again only when it differs
            // from the stored mode. Any other value changes the stored string only.
            if (2 != AppPrefs.getWebSocketMode()) {
                AppPrefs.setWebSocketMode(2);
                PushUtils.switchWebsocketModeTask(false);
            }
        }
    }

    /**
     * 获取指示我们app是否及不适用于x5内核
     * true：使用x5内核；false：使用系统内核
     */
    public boolean isX5WebViewEnable() {
        // Only an exact "1" means enabled. A missing key defaults to "1" and so reads as true,
        // while "0", "" or "true" all read as false.
        return "1".equals(shapre().getString(getIsX5WebViewEnableKey(), "1"));
    }

    /**
     * 设置是否是x5内核
     *
     * @param isX5WebViewEnable 0:否; 1:是
     */
    public void setIsX5WebViewEnable(String isX5WebViewEnable) {
        prepare().putString(getIsX5WebViewEnableKey(), isX5WebViewEnable).commit();
    }

    private String getLongConnEnableKey() {
        return longConnEnable + getCut3gNo();
    }

    /**
     * 获取是否是x5内核的key
     *
     * @return key
     */
    public String getIsX5WebViewEnableKey() {
        return isX5WebViewEnable + getCut3gNo();
    }
    
    /**
     * 获取是否是有设备登录的key
     * 
     * @return key
     */
    private String getEquipmentloginKey(){
    	return EquipmentLogin + getCut3gNo();
    }
    
    /**
     * 设置是否是设备登陆的值
     */
    public void setEquipmentlogin(String EquipmentLogin){
    	prepare().putString(getEquipmentloginKey(), EquipmentLogin).commit();
    }
    
    /**
     * 获取是否是设备登陆
     */
    public String getEquipmentlogin(){
    	// Defaults to "1" when the server has not sent an equipment-login value for this account.
    	return shapre().getString(getEquipmentloginKey(), "1");
    }
    
    public void setComplexPwdMsg(String complexPwdMsg) {
        // Unlike most setters, this uses the plain base name, so a password rule saved for one
        // account applies to all accounts of the same person.
        prepare().putString(ComplexPwdMsg, complexPwdMsg).commit();
    }
    
    public String getComplexPwdMsg() {
        return shapre().getString(ComplexPwdMsg, "");
    }
    
    public void setComplexPwdRegex(String complexPwdRegex) {
        prepare().putString(ComplexPwdRegex, complexPwdRegex).commit();
    }
    
    public String getComplexPwdRegex() {
        return shapre().getString(ComplexPwdRegex, "");
    }
    
    public void setIsOpenComplexPwd(String isOpenComplexPwd) {
        prepare().putString(IsOpenComplexPwd, isOpenComplexPwd).commit();
    }
    
    public String getIsOpenComplexPwd() {
        return shapre().getString(IsOpenComplexPwd, "");
    }
    
    /**
     * 暂存业务应用列表集合
     * @param        chatGroupApps  
     */
    public void savechatGroupApps(String chatGroupApps){
    	 // Stored under the unsuffixed chatGroupApps key and read back as "" when absent.
    	 prepare().putString(CHATGROUPAPPS,chatGroupApps).commit();
    }
    
    public String getchatGroupApps(){
    	 return shapre().getString(CHATGROUPAPPS, "");
    }

    public String getTodoDeleteUpdateTime() {
        return shapre().getString(getTodoDeleteUpdateTimeKey(), "");
    }

    private String getTodoDeleteUpdateTimeKey() {
        return toDoDeleteUpdateTime + getCut3gNo();
    }
    
    private String getLastClearDataUpdatetimeKey() {
        return lastClearDataUpdateTime + getCut3gNo();
    }
    
    private String getKickouttimeKey() {
        return kickout_time + getCut3gNo();
    }
    
    private String getKickoutKey() {
        return kickout + getCut3gNo();
    }

    public void setTodoDeleteUpdateTime(String dotoDeleteUpdateTime) {
        prepare().putString(getTodoDeleteUpdateTimeKey(), dotoDeleteUpdateTime).commit();
    }

    public void undoNoteNum(int num) {
        // Setter named after its value; it builds the suffixed key inline, so getUndoNoteNum must
        // keep the same concatenation to read it back, defaulting to 0.
        prepare().putInt(undoNoteNum + getCut3gNo(), num).commit();
    }

    public int getUndoNoteNum() {
        return shapre().getInt(undoNoteNum + getCut3gNo(), 0);
    }

    public void noteNum(int num) {
        // Same inline key pattern as undoNoteNum, read back by getNoteNum with a default of 0.
        prepare().putInt(noteNum + getCut3gNo(), num).commit();
    }

    public int getNoteNum() {
        return shapre().getInt(noteNum + getCut3gNo(), 0);
    }

    public void setStatusPull(boolean flag) {
        // Stored under the fixed "status_pull_new" name with no suffix; getStatusPull reads it and
        // defaults to false.
        prepare().putBoolean(STATUS_PULL, flag).commit();
    }

    public void setKickoutTime(String kickoutTime) {
        prepare().putString(getKickouttimeKey(), kickoutTime).commit();
    }

    public String getKickoutTime() {
        return shapre().getString(getKickouttimeKey(), "");
    }

    /**
     * The kickout flag and its time use suffixed keys, so a kickout recorded for one cust3gNo is
     * invisible to another.
     */
    public void setKickout(boolean kickout) {
        prepare().putBoolean(getKickoutKey(), kickout).commit();
    }

    public boolean getKickout() {
        return shapre().getBoolean(getKickoutKey(), false);
    }

    public boolean getStatusPull() {
        return shapre().getBoolean(STATUS_PULL, false);
    }

    public String getTodoDeleteUpdateTimeJson() {
        // Returns exactly what getTodoDeleteUpdateTime returns, with no parsing.
        return getTodoDeleteUpdateTime();
    }
    
    public void setLastClearDataUpdateTime(String appLastUpdateTime) {
        prepare().putString(getLastClearDataUpdatetimeKey(), appLastUpdateTime).commit();
    }

    public String getLastcleardataupdatetime() {
        return shapre().getString(getLastClearDataUpdatetimeKey(), "");
    }
    
    /**
     * 工作风组消息是否可以转发
     */
    public String isMessageCanTrans(){
    	// Reads the same key that setLimitMobileShare and reSetValueOflimitMobileShare write; its
    	// first character decides forwarding.
    	String limitMobileshare = shapre().getString(getLimitMobileShareKey(),"");
    	if(TextUtils.isEmpty(limitMobileshare)){
    		// With nothing stored, forwarding is reported as "0".
    		return "0";
    	}else{
    		// Only the first character is used. For example, a stored "10" returns "1", and a
    		// single-character value padded by reSetValueOflimitMobileShare gives the same first
    		// character.
    		return String.valueOf(limitMobileshare.charAt(0));
    	}
    }
    
    /**
     * 组织管理员与普通成员展示不同列表的标识
     */
    private String getClassifiedDisplayKey(){
    	return ClassifiedDisplay + getCut3gNo();
    }
    public String getClassifiedDisplay(){
    	// Defaults to "0", so the classified list applies only after the server stores another
    	// value for this account.
    	return shapre().getString(getClassifiedDisplayKey(), "0");
    }
    public void setClassifiedDisplay(String isClassifiedDisplay){
    	prepare().putString(getClassifiedDisplayKey(), isClassifiedDisplay).commit();
    }
}
