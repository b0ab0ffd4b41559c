/*
 * Mutable settings object that start-up code fills through setters and reads back through getters;
 * no accessor validates, logs or notifies. Most values are plain instance fields, so each instance
 * is independent. However, three pairs of accessors read or write static flags in EMMInternalData,
 * and getStyleSetting asks the EMMStyleUtil singleton, so those values are shared by every
 * instance and by any other code using those holders. Nothing is synchronized, so a value set on
 * one thread is not guaranteed to be visible on another without outside ordering.
 */
package com.lanretia.base.entity;

import com.lanretia.base.EMMInternalData;
import com.lanretia.base.callback.EMMActionCallback;
import com.lanretia.base.callback.EMMAutoPermissionSetCallback;
import com.lanretia.base.util.EMMStyleUtil;

/**
 * 初始化的设置
 */
public class EMMInitSettings {

    /**
     * Class references, including the ones declared below, stay null until their setters run; the
     * setters accept any Class, or null, without checking it.
     */
    private Class<?> mainActivityClass;
    private boolean isNeedDynamicPwdPage;
    private boolean isNeedMDM;
    private Class<?> severSettingActivityClass;
    private boolean isNeedBanScreenshot;
    private boolean isNeedUploadScreenshot;
    private boolean isNeedSecureEvent;
    private boolean isNeedUploadGPS;
    /**
     * Starts true, unlike most flags here, so isAllowRootDevice() reports true unless
     * setAllowRootDevice(false) is called.
     */
    private boolean isAllowRootDevice = true;

    /**
     * These explicit false initializers match Java's default for boolean fields and change
     * nothing; they only make the starting value visible.
     */
    private boolean isShowAuxiliary = false;
    private boolean isShowAppUsage = false;
    private boolean isShowDefaultDesktop = false;
    private boolean isShowPermissionNotice = false;

    private boolean isAllowOfflineUnlock;
    private boolean isAllowSaveLoginPwd;
    private Class<?> initActivityClass;

    private boolean isNeedTunnel;
    /**
     * The accessor names follow this field's spelling exactly, so callers must use
     * getAppStroeActivityClass and setAppStroeActivityClass.
     */
    private Class<?> appStroeActivityClass;
    private boolean isNeedNac;

    /**
     * Held by reference as given; getEMMActionCallback returns null until setEMMActionCallback has
     * been called, so callers must handle null.
     */
    private EMMActionCallback emmActionCallback;

    private boolean isOpenX5WebView;
    private boolean isRandomKeyoard;
    private boolean isAllowUploadSMS;
    private boolean isNeedUploadSandboxAudit;
    private boolean isNeedUploadThirdAppAudit;
    private boolean isAllowUploadCallRecord;
    /**
     * Explicitly false like the default; setAllowUploadCallRecording is the only way to turn it
     * on.
     */
    private boolean isAllowUploadCallRecording=false;

    private Class<?> loginActivityClass;

    private boolean isBanCopyPaste;
    private boolean isBanH5Download;

    // 设备信息
    private boolean isShowSystemWrite;
    private boolean isShowCallRecords;
    private boolean isShowSms;
    private boolean isShowCallRecording;

    private boolean isPushOpen;

    /**
     * The callback and the isAutoPermissionSetting flag are stored independently: setting one
     * leaves the other unchanged, so code that needs both must set both.
     */
    private EMMAutoPermissionSetCallback mPermissionSetCallback;
    private boolean isAutoPermissionSetting;

    /**
     * Both checks start true, so they stay on unless their setters are called with false.
     */
    private boolean isOpenDeviceManagerCheck = true;
    private boolean isOpenFloatingWindowCheck = true;

    private Class<?> messageActivityClass;
    /**
     * isOpenSupension starts true, while the three flags after it start false.
     */
    private boolean isOpenSupension = true;
    private boolean isOpenAutoPinCheck = false;
    private boolean isOpenOfflinePinCheck = false;
    private boolean isOpenLicense = false;

    /**
     * The flags from here down have no initializer and start false.
     */
    private boolean isOpenLauncherSetting;
    private boolean isOpenLauncherMessage;

    private boolean isSMEncrypt;
    private boolean isOpenCallNotice;

    public Class<?> getMainActivityClass() {
        return mainActivityClass;
    }

    /**
     * Every setter in this class simply overwrites its field, so only the last value set is kept,
     * and the only way back to a starting default is to set that value again.
     */
    public void setMainActivityClass(Class<?> mainActivityClass) {
        this.mainActivityClass = mainActivityClass;
    }

    public boolean isNeedDynamicPwdPage() {
        return isNeedDynamicPwdPage;
    }

    public void setNeedDynamicPwdPage(boolean needDynamicPwdPage) {
        isNeedDynamicPwdPage = needDynamicPwdPage;
    }

    /**
     * 设置MDM管理
     */
    public void setNeedMDM(boolean needMDM) {
        isNeedMDM = needMDM;
    }

    public boolean isNeedMDM() {
        return isNeedMDM;
    }

    /**
     * 设置EMM服务的设置界面
     */
    public void setSeverSettingActivityClass(Class<?> severSettingActivityClass) {
        this.severSettingActivityClass = severSettingActivityClass;
    }

    /**
     * 获取EMM服务的设置界面
     */
    public Class<?> getSeverSettingActivityClass() {
        return severSettingActivityClass;
    }

    /**
     * 获取样式设置
     */
    public EMMStyleSettings getStyleSetting() {
        // No field backs this value. Each call returns whatever
        // EMMStyleUtil.getInstance().getStyleSettings() gives, so the result is shared across all
        // settings instances. There is no matching setter here, so style changes go through
        // EMMStyleUtil rather than this class.
        return EMMStyleUtil.getInstance().getStyleSettings();
    }

    /**
     * 设置强制禁止截屏
     */
    public void setNeedBanScreenshot(boolean needBanScreenshot) {
        isNeedBanScreenshot = needBanScreenshot;
    }

    public boolean isNeedBanScreenshot() {
        return isNeedBanScreenshot;
    }

    public boolean isNeedUploadScreenshot() {
        return isNeedUploadScreenshot;
    }

    public void setNeedUploadScreenshot(boolean needUploadScreenshot) {
        isNeedUploadScreenshot = needUploadScreenshot;
    }

    public void setNeedSecureEvent(boolean needSecureEvent) {
        isNeedSecureEvent = needSecureEvent;
    }

    public boolean isNeedUploadGPS() {
        return isNeedUploadGPS;
    }

    public void setNeedUploadGPS(boolean needUploadGPS) {
        isNeedUploadGPS = needUploadGPS;
    }

    public boolean isNeedSecureEvent() {
        return isNeedSecureEvent;
    }

    public boolean isAllowRootDevice() {
        return isAllowRootDevice;
    }

    public boolean isShowAuxiliary() {
        return isShowAuxiliary;
    }

    public boolean isShowAppUsage() {
        return isShowAppUsage;
    }

    public boolean isShowDefaultDesktop() {
        return isShowDefaultDesktop;
    }

    public boolean isShowPermissionNotice() {
        return isShowPermissionNotice;
    }

    public void setAllowRootDevice(boolean allowRootDevice) {
        isAllowRootDevice = allowRootDevice;
    }

    /**
     * 是否允许离线解锁
     */
    public boolean isAllowOfflineUnlock() {
        return isAllowOfflineUnlock;
    }

    public void setAllowOfflineUnlock(boolean allowOfflineUnlock) {
        isAllowOfflineUnlock = allowOfflineUnlock;
    }

    /**
     * 是否允许保存登录密码
     */
    public boolean isAllowSaveLoginPwd() {
        return isAllowSaveLoginPwd;
    }

    public void setAllowSaveLoginPwd(boolean allowSaveLoginPwd) {
        isAllowSaveLoginPwd = allowSaveLoginPwd;
    }

    /**
     * 设置启动界面
     */
    public void setInitActivityClass(Class<?> initActivityClass) {
        this.initActivityClass = initActivityClass;
    }

    public Class<?> getInitActivityClass() {
        return initActivityClass;
    }

    public void setNeedTunnel(boolean needTunnel) {
        isNeedTunnel = needTunnel;
    }

    public boolean isNeedTunnel() {
        return isNeedTunnel;
    }

    public Class<?> getAppStroeActivityClass() {
        return appStroeActivityClass;
    }

    public void setAppStroeActivityClass(Class<?> appStroeActivityClass) {
        this.appStroeActivityClass = appStroeActivityClass;
    }

    public boolean isNeedNac() {
        return isNeedNac;
    }

    public void setNeedNac(boolean needNac) {
        isNeedNac = needNac;
    }

    public void setEMMActionCallback(EMMActionCallback callback) {
        this.emmActionCallback = callback;
    }

    public EMMActionCallback getEMMActionCallback() {
        return emmActionCallback;
    }

    public boolean isOpenX5WebView() {
        return isOpenX5WebView;
    }

    public void setOpenX5WebView(boolean openX5WebView) {
        isOpenX5WebView = openX5WebView;
    }

    /**
     * 设置随机键盘
     *
     * @param randomKeyoard true为开启
     */
    public void setRandomKeyoard(boolean randomKeyoard) {
        isRandomKeyoard = randomKeyoard;
    }

    public boolean isRandomKeyoard() {
        return isRandomKeyoard;
    }

    public boolean isAllowUploadSMS() {
        return isAllowUploadSMS;
    }

    public void setAllowUploadSMS(boolean allowUploadSMS) {
        isAllowUploadSMS = allowUploadSMS;
    }

    public boolean isNeedUploadThirdAppAudit() {
        return isNeedUploadThirdAppAudit;
    }

    public void setNeedUploadThirdAppAudit(boolean needUploadThirdAppAudit) {
        isNeedUploadThirdAppAudit = needUploadThirdAppAudit;
    }

    public boolean isNeedUploadSandboxAudit() {
        return isNeedUploadSandboxAudit;
    }

    public void setNeedUploadSandboxAudit(boolean needUploadSandboxAudit) {
        isNeedUploadSandboxAudit = needUploadSandboxAudit;
    }

    public boolean isAllowUploadCallRecord() {
        return isAllowUploadCallRecord;
    }

    public void setAllowUploadCallRecord(boolean allowUploadCallRecord) {
        isAllowUploadCallRecord = allowUploadCallRecord;
    }

    public boolean isAllowUploadCallRecording() {
        return isAllowUploadCallRecording;
    }

    public void setShowAuxiliary(boolean showAuxiliary) {
        isShowAuxiliary = showAuxiliary;
    }

    public void setShowAppUsage(boolean showAppUsage) {
        isShowAppUsage = showAppUsage;
    }

    public void setShowDefaultDesktop(boolean showDefaultDesktop) {
        isShowDefaultDesktop = showDefaultDesktop;
    }

    public void setShowPermissionNotice(boolean showPermissionNotice) {
        isShowPermissionNotice = showPermissionNotice;
    }

    /**
     * 录音审计 默认关(false)
     */
    public void setAllowUploadCallRecording(boolean allowUploadCallRecording) {
        isAllowUploadCallRecording = allowUploadCallRecording;
    }

    public Class<?> getLoginActivityClass() {
        return loginActivityClass;
    }

    public void setLoginActivityClass(Class<?> loginActivityClass) {
        this.loginActivityClass = loginActivityClass;
    }

    public boolean isBanCopyPaste() {
        return isBanCopyPaste;
    }

    public void setBanCopyPaste(boolean banCopyPaste) {
        isBanCopyPaste = banCopyPaste;
    }

    public boolean isBanH5Download() {
        return isBanH5Download;
    }

    public void setBanH5Download(boolean banH5Download) {
        isBanH5Download = banH5Download;
    }

    public boolean isShowSystemWrite() {
        return isShowSystemWrite;
    }

    public void setShowSystemWrite(boolean showSystemWrite) {
        isShowSystemWrite = showSystemWrite;
    }

    public boolean isShowSms() {
        return isShowSms;
    }

    public void setShowSms(boolean showSms) {
        isShowSms = showSms;
    }

    public boolean isShowCallRecords() {
        return isShowCallRecords;
    }

    public void setShowCallRecords(boolean showCallRecords) {
        isShowCallRecords = showCallRecords;
    }

    public boolean isShowCallRecording() {
        return isShowCallRecording;
    }

    public void setShowCallRecording(boolean showCallRecording) {
        isShowCallRecording = showCallRecording;
    }

    public boolean isPushOpen() {
        return isPushOpen;
    }

    public void setPushOpen(boolean pushOpen) {
        isPushOpen = pushOpen;
    }

    public boolean isAutoPermissionSetting() {
        return isAutoPermissionSetting;
    }

    public void setAutoPermissionSetting(boolean autoPermissionSetting) {
        isAutoPermissionSetting = autoPermissionSetting;
    }

    public EMMAutoPermissionSetCallback getmPermissionSetCallback() {
        // Returns null until setmPermissionSetCallback has been called.
        return mPermissionSetCallback;
    }

    public void setmPermissionSetCallback(EMMAutoPermissionSetCallback mPermissionSetCallback) {
        this.mPermissionSetCallback = mPermissionSetCallback;
    }

    public boolean isOpenDeviceManagerCheck() {
        return isOpenDeviceManagerCheck;
    }

    /**
     * 设置是否开启设备管理员检测
     */
    public void setOpenDeviceManagerCheck(boolean openDeviceManagerCheck) {
        isOpenDeviceManagerCheck = openDeviceManagerCheck;
    }

    public boolean isOpenFloatingWindowCheck() {
        return isOpenFloatingWindowCheck;
    }

    /**
     * 设置是否开启悬浮窗权限检测
     */
    public void setOpenFloatingWindowCheck(boolean openFloatingWindowCheck) {
        isOpenFloatingWindowCheck = openFloatingWindowCheck;
    }

    public void setEnableApiV1(boolean enableApiV1) {
        // Writes the static EMMInternalData.IS_V1_API instead of a field of this object, so the
        // value applies to every settings instance and to any code reading that flag; the last
        // call on any instance wins.
        EMMInternalData.IS_V1_API = enableApiV1;
    }

    public boolean isEnableApiV1() {
        // Reads the shared static, so it reflects a setEnableApiV1 call made on any instance, or
        // whatever EMMInternalData holds if no such call was made.
        return EMMInternalData.IS_V1_API;
    }

    public Class<?> getMessageActivityClass() {
        return messageActivityClass;
    }

    /**
     * 设置消息界面
     */
    public void setMessageActivityClass(Class<?> messageActivityClass) {
        this.messageActivityClass = messageActivityClass;
    }

    public boolean isOpenSupension() {
        return isOpenSupension;
    }

    /**
     * 设置是否启用悬浮窗
     */
    public void setOpenSupension(boolean openSupension) {
        isOpenSupension = openSupension;
    }

    public boolean isOpenAutoPinCheck() {
        return isOpenAutoPinCheck;
    }

    public void setOpenAutoPinCheck(boolean openAutoPinCheck) {
        isOpenAutoPinCheck = openAutoPinCheck;
    }

    public boolean isOpenLicense() {
        // Starts false from its initializer, so it reports false until setOpenLicense(true) is
        // called.
        return isOpenLicense;
    }

    public void setOpenLicense(boolean openLicense) {
        isOpenLicense = openLicense;
    }

    public boolean isGuosen() {
        // Reads a static flag in EMMInternalData, so every instance reports the same value.
        return EMMInternalData.IS_GUOSEN;
    }

    public void enableGuosen() {
        // Only ever sets the shared static flag to true. Nothing in this class turns it back off,
        // so once called it stays on unless other code resets the static.
        EMMInternalData.IS_GUOSEN = true;
    }

    public boolean isMengTianMen() {
        // Follows the same shared-static pattern as the pair above: the getter reads
        // EMMInternalData directly.
        return EMMInternalData.IS_MENG_TIAN_MEN;
    }

    public void enableMengTianMen() {
        // A one-way switch like the one above; it sets the static flag to true, and this class has
        // no counterpart that clears it.
        EMMInternalData.IS_MENG_TIAN_MEN = true;
    }

    public boolean isOpenLauncherSetting() {
        return isOpenLauncherSetting;
    }

    /**设置Launcher中是否启用EMM设置*/
    public void setOpenLauncherSetting(boolean openLauncherSetting) {
        isOpenLauncherSetting = openLauncherSetting;
    }

    public boolean isOpenLauncherMessage() {
        return isOpenLauncherMessage;
    }

    /**设置Launcher中是否启用EMM消息*/
    public void setOpenLauncherMessage(boolean openLauncherMessage) {
        isOpenLauncherMessage = openLauncherMessage;
    }

    public boolean isSMEncrypt() {
        return isSMEncrypt;
    }

    public void setSMEncrypt(boolean SMEncrypt) {
        isSMEncrypt = SMEncrypt;
    }

    public boolean isOpenCallNotice() {
        return isOpenCallNotice;
    }

    public void setOpenCallNotice(boolean openCallNotice) {
        // isOpenCallNotice has no initializer, so it reports false until this setter is called
        // with true.
        isOpenCallNotice = openCallNotice;
    }
}
