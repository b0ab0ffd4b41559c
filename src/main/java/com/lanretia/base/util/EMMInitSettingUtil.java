/*
 * Keeps one process-wide EMMInitSettings object and fills its flags from two inputs: a numeric
 * base-config bitmask string and a device whitelist. updateConfigSetting sets each flag from one
 * bit of the mask. updateWhiteDevice can then only switch off the device manager check, the
 * default desktop and app usage when this device matches a whitelist entry. A later
 * updateConfigSetting call with a non-empty config sets those flags again, so the whitelist has to
 * be applied after the bitmask. A free-form third-party string map rides along through a plain
 * getter and setter.
 */
package com.lanretia.base.util;

import android.os.Build;
import android.text.TextUtils;

import com.lanretia.base.entity.EMMInitSettings;
import com.lanretia.base.util.rom.RomUtils;
import com.lanretia.log.DebugLogger;
import com.lanretia.log.EMMLogLevel;

import java.util.List;
import java.util.Map;

public class EMMInitSettingUtil {
    /**
     * Volatile so the double-checked locking in getInstance never hands another thread a
     * half-built instance.
     */
    private static volatile EMMInitSettingUtil mDataUtil = null;
    /**
     * Created once in the constructor and never replaced, so every caller of getInitSettings
     * shares and changes the same object.
     */
    private EMMInitSettings mInitSettings = null;
    /**
     * Null until setThirdpartDatas is called, which stores the caller's map reference as given.
     */
    public Map<String, String> thirdpartDatas;
    public void setThirdpartDatas(Map<String, String> thirdpartDatas) {
        this.thirdpartDatas = thirdpartDatas;
    }
    public Map<String, String> getThirdpartDatas() {
        return thirdpartDatas;
    }
    //权限白名单里，通知授权根据提及不同，存入权限类型码
    private static final String PERMISSION_WHITE_DEVICE_MANAGER="1";  //设备管理器授权
    private static final String PERMISSION_WHITE_LAUNCHER="2";        //桌面授权
    private static final String PERMISSION_WHITE_SWICH="3";          //使用记录权限

    private EMMInitSettingUtil() {
        mInitSettings = new EMMInitSettings();
    }

    /**
     * Checks the instance once without the lock for speed and again inside it, so only one
     * instance is ever created.
     */
    public static EMMInitSettingUtil getInstance() {
        if (mDataUtil == null) {
            synchronized (EMMInitSettingUtil.class) {
                if (mDataUtil == null) {
                    mDataUtil = new EMMInitSettingUtil();
                }
            }
        }
        return mDataUtil;
    }

    /**
     * 获取初始化配置
     */
    public EMMInitSettings getInitSettings() {
        return mInitSettings;
    }

    /**
     * 获取基础配置
     *
     * @param baseConfig
     */
    public void updateConfigSetting(String baseConfig, boolean isNeedDevice) {
        // Integer.valueOf throws on non-numeric text before any setter runs; the catch below then
        // leaves every flag unchanged.
        try {
            if (!TextUtils.isEmpty(baseConfig)) {
                // Each flag is on only when all bits of its mask are set. For example, code 6
                // gives 6 & 2 = 2, which turns the dynamic password page on.
                int code = Integer.valueOf(baseConfig);
                // In this variant the bits for root, dynamic password and default desktop are
                // ignored and fixed values are forced instead.
                if (mInitSettings.isGuosen()) {
                    mInitSettings.setNeedDynamicPwdPage(true);
                    mInitSettings.setAllowRootDevice(false);
                    mInitSettings.setShowDefaultDesktop(false);
                } else {

                    //判断是否允许root
                    if ((code & BaseConfigContants.ALLOW_ROOT_DEVICE) == BaseConfigContants.ALLOW_ROOT_DEVICE) {
                        mInitSettings.setAllowRootDevice(true);
                    } else {
                        mInitSettings.setAllowRootDevice(false);
                    }

                    //判断是否弹出动态口令页面
                    if ((code & 2) == 2) {
                        mInitSettings.setNeedDynamicPwdPage(true);
                    } else {
                        mInitSettings.setNeedDynamicPwdPage(false);
                    }
                    //判断是否显示默认桌面
                    if ((code & BaseConfigContants.SHOW_DEFAULT_DESKTOP) == BaseConfigContants.SHOW_DEFAULT_DESKTOP) { //显示
                        mInitSettings.setShowDefaultDesktop(true);
                    } else {
                        mInitSettings.setShowDefaultDesktop(false);
                    }

                }

                //判断是否允许保存密码
                if ((code & BaseConfigContants.ALLOW_SAVE_LOGIN_PWD) == BaseConfigContants.ALLOW_SAVE_LOGIN_PWD) {
                    mInitSettings.setAllowSaveLoginPwd(true);
                } else {
                    mInitSettings.setAllowSaveLoginPwd(false);
                }
                //判断是否显示通话记录
                if ((code & BaseConfigContants.GET_CALL_RECORD) == BaseConfigContants.GET_CALL_RECORD) {
                    mInitSettings.setShowCallRecords(true);
                } else {
                    mInitSettings.setShowCallRecords(false);
                }
                //判断是否显示通话录音
                if ((code & BaseConfigContants.GET_CALL_RECORDING) == BaseConfigContants.GET_CALL_RECORDING) {
                    mInitSettings.setShowCallRecording(true);
                } else {
                    mInitSettings.setShowCallRecording(false);
                }
                // 判断是否显示短信
                if ((code & BaseConfigContants.GET_SMS_RECORD) == BaseConfigContants.GET_SMS_RECORD) {
                    // getInstance().getInitSettings() is the same object as mInitSettings, so SMS
                    // is shown only when its bit is set and the variant is not Guosen.
                    if (EMMInitSettingUtil.getInstance().getInitSettings().isGuosen()){
                        // 国信定制版下短信图标无需展示
                        mInitSettings.setShowSms(false);
                    } else {
                        mInitSettings.setShowSms(true);
                    }
                } else {
                    mInitSettings.setShowSms(false);
                }
                //判断是否显示辅助功能
                if ((code & BaseConfigContants.SHOW_AUXILIAYR_FUNCTION) == BaseConfigContants.SHOW_AUXILIAYR_FUNCTION) {
                    mInitSettings.setShowAuxiliary(true);
                } else {
                    mInitSettings.setShowAuxiliary(false);
                }
                //判断是否显示app使用
                if ((code & BaseConfigContants.SHOW_APP_USAGE_PERMISSIONS) == BaseConfigContants.SHOW_APP_USAGE_PERMISSIONS) {
                    mInitSettings.setShowAppUsage(true);

                } else {
                    mInitSettings.setShowAppUsage(false);
                }
                //判断是否显示通知授权
                if ((code & BaseConfigContants.SHOW_PERMISSION_NOTICE) == BaseConfigContants.SHOW_PERMISSION_NOTICE) {
                    mInitSettings.setShowPermissionNotice(true);
                } else {
                    mInitSettings.setShowPermissionNotice(false);
                }

                //需要设备管理器时打开设备管理器检测
                if(isNeedDevice){
                    mInitSettings.setOpenDeviceManagerCheck(true);
                }

            }else {
                // An empty config clears only these five flags. Save password, call records,
                // recording, SMS, dynamic password and the device manager check keep their
                // previous values.
                mInitSettings.setShowAuxiliary(false);
                mInitSettings.setShowAppUsage(false);
                mInitSettings.setShowDefaultDesktop(false);
                mInitSettings.setShowPermissionNotice(false);
                mInitSettings.setAllowRootDevice(false);
            }

        } catch (Exception e) {
            // Any exception is logged and swallowed, so flags set before the failure stay as they
            // are.
            DebugLogger.log("updateConfigSetting", e);
        }
    }

    /**
     * 判断机型是否在弹出通知授权白名单里
     */
    public void updateWhiteDevice(List<EMMWhiteDeviceInfo> exemptiondevInfoList) {
        // A null or empty list changes nothing and logs nothing.
        if (exemptiondevInfoList != null && !exemptiondevInfoList.isEmpty()) {
            //1、分别设置本机的品牌、型号、版本
            String brand = Build.BRAND.toLowerCase();
            String version = Build.VERSION.RELEASE.toLowerCase();
            String model = Build.MODEL.toLowerCase();
            String customeVersion = RomUtils.getCustomeSystemInfo().toLowerCase();

            //2、打印一下设备信息
            String brandTag = TextUtils.isEmpty(model) ? "" : model;
            String customeVersiontag = TextUtils.isEmpty(customeVersion) ? "" : customeVersion;
            DebugLogger.log(EMMLogLevel.ERROR,"updateWhiteDevice","设备信息：brand:"+brand+",version:"+version+",model:"+
                    brandTag+",customeVersion:"+customeVersiontag);

            // An entry matches when each of its non-empty fields fits this device. Brand and model
            // must be equal. Osversion must contain the device release, so an entry "9,10" matches
            // a device on "10". Only the first match with a non-empty exemptiontype is applied,
            // because the loop breaks after it.
            for (EMMWhiteDeviceInfo emmWhiteDeviceInfo:exemptiondevInfoList) {

                DebugLogger.log(EMMLogLevel.ERROR,"updateWhiteDevice","emmWhiteDeviceInfo:"+emmWhiteDeviceInfo.toString());

                //4、分别匹配info与本机的品牌、型号、系统版本
                if ((TextUtils.isEmpty(emmWhiteDeviceInfo.brand) || TextUtils.equals(brand,emmWhiteDeviceInfo.brand.toLowerCase()))&&
                        (TextUtils.isEmpty(emmWhiteDeviceInfo.osversion) ||  emmWhiteDeviceInfo.osversion.toLowerCase().contains(version)) &&
                        ((TextUtils.isEmpty(emmWhiteDeviceInfo.model)  ||  TextUtils.equals(model,emmWhiteDeviceInfo.model.toLowerCase())))){
                        //如果自定义版本存在则查找他的存在
                    if(!TextUtils.isEmpty(emmWhiteDeviceInfo.custom_osversion) ){
                        // An entry that names a custom version never matches a device whose custom
                        // version string is empty.
                        if(TextUtils.isEmpty(customeVersion) ||  !customeVersion.contains(emmWhiteDeviceInfo.custom_osversion.toLowerCase())){
                            continue;
                        }
                    }
                    //禁止空指针，豁免类型为空时继续匹配下一条
                    if(!TextUtils.isEmpty(emmWhiteDeviceInfo.exemptiontype)){
                        //alert提示框的类型
                        if(emmWhiteDeviceInfo.exemptiontype.contains(PERMISSION_WHITE_DEVICE_MANAGER)){
                            //if 包含设备授权的话则关闭掉开关
                            mInitSettings.setOpenDeviceManagerCheck(false);
                        }
                        // The three code checks are independent, so one entry can clear several
                        // flags at once.
                        if(emmWhiteDeviceInfo.exemptiontype.contains(PERMISSION_WHITE_LAUNCHER)){
                            mInitSettings.setShowDefaultDesktop(false);
                        }
                        if(emmWhiteDeviceInfo.exemptiontype.contains(PERMISSION_WHITE_SWICH)){
                            //包含使用记录权限则关闭
                            mInitSettings.setShowAppUsage(false);
                        }

                        //匹配到一个白名单后结束遍历
                        break;
                    }
                }
            }

            // Logs the three flags the whitelist can change, after matching is done.
            DebugLogger.log(EMMLogLevel.ERROR,"updateWhiteDevice","isOpenDeviceManagerCheck:"+mInitSettings.isOpenDeviceManagerCheck()
                    +",isShowDefaultDesktop:"+mInitSettings.isShowDefaultDesktop()+",isShowAppUsage:"+mInitSettings.isShowAppUsage());

        }
    }




}
