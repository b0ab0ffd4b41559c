/*
 * Persists mobile-management policy state in one named SharedPreFile container and undoes the
 * device restrictions that each policy type turned on. Every method is static, and most are
 * synchronized on the class and first get the lazily created container through getDataContainer,
 * so callers only pass a Context. Policies, the violation log, the Wi-Fi list and the watermark
 * and hide lists are stored as Gson JSON strings, while single restrictions are boolean flags that
 * mostly read back as false by default. Removal runs from delPolicy into closePolicyControl, which
 * resets flags and calls DeviceManager, the fence managers and the watermark store; after that the
 * policy's own key is blanked, and clearAll wipes the whole container.
 */
package com.lanretia.secure.policy.util;

import android.app.admin.DevicePolicyManager;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.lanretia.base.util.EMMInitSettingUtil;
import com.lanretia.log.DebugLogger;
import com.lanretia.mdm.device.DeviceManager;
import com.lanretia.sandbox.EMMInternalUtil;
import com.lanretia.sandbox.container.SharedPreFile;
import com.lanretia.secure.policy.entity.PolicyInfo;
import com.lanretia.secure.policy.entity.PolicyLog;
import com.lanretia.secure.policy.entity.PolicyType;
import com.lanretia.secure.policy.entity.SecpolicyBean;
import com.lanretia.secure.policy.launcher.EMMLauncherUtil;
import com.lanretia.secure.policy.location.AmapGeoFenceManager;
import com.lanretia.secure.policy.task.AreaFencingCheckTask;
import com.lanretia.watermark.EMMWatermarkDataUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.velnevik.emm.sdk.pattern.PINManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Never instantiated for its work; its only mutable state is the static container reference and
 * the cached violation log, both guarded by the class lock that the synchronized static methods
 * and the block in getDataContainer take.
 */
public class EMMPolicyDataUtil {

    /**
     * Name under which EMMInternalUtil opens the container; every key below lives in this one
     * container, so the clear in clearAll affects all of them at once.
     */
    private final static String CONTAINER_NAME = "policy_container";

    /**
     * Holds a JSON array of MobileWifiEntity written by savePolicyWifiList; SECURE_CHECK removal
     * blanks it to an empty string, which reads back as an empty list.
     */
    private final static String WIFI_LIST = "wifi_list";

    /**
     * Holds a JSON array of PolicyLog that backs the cached violation log in policyErrLogList.
     */
    private final static String LOG_LIST = "log_list";

    /**
     * Holds the JSON of a single PolicyInfo; every delPolicy call blanks it whatever the type, so
     * getPolicyInfo returns null after any removal until it is saved again.
     */
    private final static String POLICY_INFO = "policy_info";

    /**
     * The offline info, offline time and SIM entries are plain values that SECURE_CHECK removal
     * resets, to empty strings and to 0 for the time.
     */
    private final static String OFFLINE_INFO = "offline_info";

    private final static String OFFLINE_TIME = "offline_time";

    private final static String SIM_INFO = "sim_info";

    /**
     * An absent key reads as true in isFirst; apart from saveFirst, only clearAll changes it.
     */
    private final static String IS_FIRST = "is_first";

    private final static String IS_REFRESH_CALLBACK = "is_refresh_callback";

    /**
     * The restriction flags from here to BAN_INSTALL are booleans; SECURE_CONTROL removal writes
     * false to most of them, FENCE_CHECK removal to the in-fence ones, and DISABLE_INFRARED is
     * reset only by clearAll.
     */
    private final static String DISABLE_WIFI = "disable_wifi";

    private final static String DISABLE_USB = "disable_usb";

    private final static String DISABLE_BLUETOOTH = "disable_bluetooth";

    private final static String DISABLE_SMS = "disable_sms";

    private final static String DISABLE_MMS = "disable_mms";

    private final static String DISABLE_INFRARED = "disable_infrared";

    private final static String DISABLE_HOTSPOT = "disable_hotspot";

    /**
     * SECURE_CONTROL removal resets this flag only when the stored fence policy does not ban
     * screenshots itself.
     */
    private final static String DISABLE_SCREENSHOT = "disable_screenshot";

    private final static String ALLOW_AUTO_UNINSTALL = "allow_auto_uninstall";

    private final static String ALLOW_AUTO_INSTALL = "allow_auto_install";

    private final static String DISABLE_WIFI_IN_FENCE = "disable_wifi_in_fence";

    private final static String DISABLE_BLUETOOTH_IN_FENCE = "disable_bluetooth_in_fence";

    private final static String DISABLE_CELDATA_IN_FENCE = "disable_celdata_in_fence";

    private final static String BAN_UNINSTALL_EMM = "ban_uninstall_emm";

    private final static String BAN_UNINSTALL = "ban_uninstall";

    private final static String BAN_INSTALL = "ban_install";

    private final static String ACCESS_POLICY_CONTENT = "access_policy_content";

    private final static String SINGLEA_APP_PACKAGE_NAME = "single_app_package_name";

    private final static String DEVICE_LOCK_PASSWORD = "device_lock_password";

    /**
     * Holds a string rather than a flag; FENCE_CHECK removal writes an empty string here,
     * clearAutoWifiContent removes the key, and getAutoWifiContent reads both as empty.
     */
    private final static String AUTO_CONNECT_WIFI_CONTENT_IN_FENCE = "auto_connect_wifi_content_in_fence";

    /**
     * The keys from here down are public, so other classes can pass them as the key argument to
     * generic methods such as savePolicy and getPolicy.
     */
    public final static String DISABLE_ACCESSBILITY = "disable_accessbility";

    public final static String DISABLE_COPY_PASTE = "disable_copy_paste";

    public final static String DISABLE_PHONE_RECEIVER = "disable_phone_receiver";

    public final static String DISABLE_CALL = "disable_call";

    public final static String CLOSE_DEVICEOWNER = "cloese_deviceowner";

    public final static String DEVICE_ENCRYPTION = "device_encryption";

    public final static String POLICY_CONTENT = "policy_content";

    public final static String USB_ONLY_CHARGE = "usb_only_charge";

    public final static String DISABLE_SYSTEM_UPDATE = "disable_system_update";

    public final static String DISABLE_H5_DOWNLOAD = "disable_h5_dowload";

    public final static String ALLOW_SLIENT_MODE = "allow_slient_mode";

    public final static String HIDE_APP = "hide_app";

    /**
     * Holds a JSON array of strings; setHideListApp never writes an empty list here, so the last
     * non-empty list stays stored.
     */
    public final static String HIDE_LIST_APP_CODE = "hide_list_app_code";

    /**
     * Holds a JSON list of SecpolicylistEntity; a null or empty list is stored as an empty string,
     * and WATERWARK removal blanks it.
     */
    public final static String ALL_WATERWARK_POLICY = "all_waterwark_policy";

    /**
     * Holds a comma-separated list of IDs with no spaces, not JSON; each ID is also used on its
     * own as the container key of that fill-in policy.
     */
    public final static String ALL_FILLIN_POLICY_ID = "all_fillin_policy_id";

    public final static String OPEN_PLUGIN_APP_CODE = "open_plugin_app_code";

    public final static String SCREENSHOT_IS_OPEN = "ScreenShot_is_open";

    /**
     * Read with a true default, unlike the other two screenshot flags, which default to false.
     */
    public final static String SCREENSHOT_IS_CLOSE = "ScreenShot_is_close";

    public final static String SCREENSHOT_POLICY_ISSUED = "ScreenShot_policy_issued";

    public final static String OPEN_LAUNCHER = "open_launcher";

    public final static String OPEN_DEVICE_LOCK_LAUNCHER ="open_device_lock_launcher";

    public final static String HAVE_FIRST_IN_LIGHT_APP ="have_first_in_light_app";

    /**
     * Int key; reads fall back to 6, and SECURE_CHECK removal passes the stored value to
     * PINManager as both minimum lengths.
     */
    public final static String BASE_CONFIG_PWD_LENGTH="base_config_pwd_length";

    /**
     * The shared container, created on first use by getDataContainer and never reset in this
     * class; it stays null while creation keeps returning null, so each later call tries again.
     */
    private static SharedPreFile mContainer = null;

    /**
     * Lazy initialisation with a double check: the unlocked read serves the usual case, and the
     * second read under the class lock stops two threads from both creating a container. The
     * application context, not the caller's, is handed over because the result is cached in a
     * static field.
     */
    private static SharedPreFile getDataContainer(Context context) {
        SharedPreFile container = mContainer;
        if (container == null) {
            synchronized (EMMPolicyDataUtil.class) {
                // Read again under the lock, because another thread may have stored the container
                // between the first check and this thread taking the lock.
                container = mContainer;
                if (container == null) {
                    container = EMMInternalUtil.getShareFileContainer(
                            context.getApplicationContext(),
                            CONTAINER_NAME);
                    mContainer = container;
                }
            }
        }
        return container;
    }



    /**
     * In-memory copy of the LOG_LIST entry; null or empty means it must be reloaded from storage.
     * savePolicyErrLogList points it at the caller's list, and clearAll and SECURE_CHECK removal
     * set it back to null.
     */
    private static List<PolicyLog> policyErrLogList;

    /**
     * Returns the cached list itself, not a copy, so callers that add to it change what the next
     * save writes out. An empty cache is treated as missing and the stored JSON is parsed again;
     * if nothing is stored, or no container exists, a new empty ArrayList is cached and returned,
     * so the result is never null.
     */
    public static synchronized List<PolicyLog> getPolicyErrLogList(Context context) {
        if (policyErrLogList != null && !policyErrLogList.isEmpty()) {
            return policyErrLogList;
        }
        SharedPreFile container = getDataContainer(context);
        if (container != null) {
            String data = container.getString(LOG_LIST, "");
            if (!TextUtils.isEmpty(data)) {
                Gson gson = new Gson();
                // The TypeToken keeps the element type, so Gson builds PolicyLog objects; parsing
                // with a raw List type would produce generic maps instead.
                policyErrLogList = gson.fromJson(data, new TypeToken<ArrayList<PolicyLog>>() {
                }.getType());
            }
        }

        if (policyErrLogList == null) {
            policyErrLogList = new ArrayList<>();
        }
        return policyErrLogList;
    }

    /*****************************************
     * 刷新列表是否需要回调
     *****************************************/
    public static synchronized void setRefreshCallBack(Context context, boolean isRefresh) {
        // Stores whether a list refresh should trigger a callback; the boolean result of the put
        // is not passed back, and nothing is stored when no container is available.
        SharedPreFile container = getDataContainer(context);
        if (container != null)
            container.edit().putBoolean(IS_REFRESH_CALLBACK, isRefresh);
    }

    /**
     * False both when the flag was never set and when no container could be opened.
     */
    public static synchronized boolean isRefreshCallBack(Context context) {
        SharedPreFile container = getDataContainer(context);
        if (container != null)
            return container.getBoolean(IS_REFRESH_CALLBACK, false);
        return false;
    }



    /**
     * A null list is refused with false before anything changes. Otherwise the cache is pointed at
     * the caller's own list and the whole list is written as one JSON string; the result is the
     * put result, or false without a container, in which case the cache has still been replaced.
     */
    public static synchronized boolean savePolicyErrLogList(Context context,
                                                            List<PolicyLog> data) {
        if (data == null)
            return false;
        DebugLogger.log(Log.INFO, "savePolicyErrLogList", "保存违规日志");
        policyErrLogList = data;
        SharedPreFile container = getDataContainer(context);
        if (container != null)
            return container.edit().putString(LOG_LIST, new Gson().toJson(data));
        return false;
    }

    /**
     * Parsed again on every call with no cache, so each caller gets its own list; an empty or
     * unset entry gives a new empty list rather than null.
     */
    public static synchronized List<SecpolicyBean.SecpolicylistEntity.MobileWifiEntity> getPolicyWifiList(Context context) {
        List<SecpolicyBean.SecpolicylistEntity.MobileWifiEntity> list = null;
        SharedPreFile container = getDataContainer(context);
        if (container != null) {
            String data = container.getString(WIFI_LIST, "");
            if (!TextUtils.isEmpty(data)) {
                Gson gson = new Gson();
                list = gson.fromJson(data, new TypeToken<ArrayList<SecpolicyBean.SecpolicylistEntity.MobileWifiEntity>>() {
                }.getType());
            }
        }

        if (list == null) {
            list = new ArrayList<>();
        }
        return list;
    }

    /**
     * Overwrites the whole stored list; null is refused with false, while an empty list is stored
     * as the JSON text of an empty array.
     */
    public static synchronized boolean savePolicyWifiList(Context context,
                                                          List<SecpolicyBean.SecpolicylistEntity.MobileWifiEntity> data) {
        if (data == null)
            return false;
        SharedPreFile container = getDataContainer(context);
        if (container != null)
            return container.edit().putString(WIFI_LIST, new Gson().toJson(data));
        return false;
    }

    /**
     * Loads or reuses the cached list, appends the entry, then writes the full list again, so each
     * insert serialises every log so far; with two logs stored, a third insert writes a
     * three-element array. The helper methods take the class lock that this method already holds,
     * and Java monitors are reentrant, so this does not block.
     */
    public static synchronized boolean insertPolicyErrLog(Context context, PolicyLog data) {
        if (data == null)
            return false;

        policyErrLogList = getPolicyErrLogList(context);
        policyErrLogList.add(data);
        return savePolicyErrLogList(context, policyErrLogList);
    }

    /**
     * Null is refused with false; otherwise the PolicyInfo replaces whatever JSON was stored under
     * POLICY_INFO.
     */
    public static synchronized boolean savePolicyInfo(Context context, PolicyInfo data) {
        if (data == null)
            return false;
        SharedPreFile container = getDataContainer(context);
        if (container != null)
            return container.edit().putString(POLICY_INFO, new Gson().toJson(data));
        return false;
    }

    /**
     * Returns null when nothing is stored or no container exists; since every delPolicy call
     * blanks this entry, it also returns null after any policy removal.
     */
    public static synchronized PolicyInfo getPolicyInfo(Context context) {
        SharedPreFile container = getDataContainer(context);
        if (container != null) {
            String strJson = container.getString(POLICY_INFO, "");
            if (!TextUtils.isEmpty(strJson)) {
                Gson gson = new Gson();
                PolicyInfo info = gson.fromJson(strJson, PolicyInfo.class);
                return info;
            }
        }
        return null;
    }

    /**
     * Writes the caller's string under any key; getPolicy and getPolicyList read the same entry
     * back, and delPolicy blanks the entries whose keys are PolicyType values.
     */
    public static synchronized void savePolicy(Context context, String key, String content) {
        SharedPreFile container = getDataContainer(context);
        if (container != null)
            container.edit().putString(key, content);
    }

    // 获取策略
    public static synchronized SecpolicyBean.SecpolicylistEntity getPolicy(Context context, String key) {
        // An empty or unset entry and JSON that Gson cannot map to a SecpolicylistEntity all give
        // null, so callers must check for null; a parse failure is only printed.
        SharedPreFile container = getDataContainer(context);
        if (container != null) {
            String strJson = container.getString(key, "");
            if (!TextUtils.isEmpty(strJson)) {
                Gson gson = new Gson();
                try {
                    SecpolicyBean.SecpolicylistEntity entity = gson.fromJson(strJson, SecpolicyBean.SecpolicylistEntity.class);
                    return entity;
                } catch (Exception e) {
                    e.printStackTrace();
                    return null;
                }
            }
        }
        return null;
    }

    // 按应用code保存策略ID
    public static synchronized void savePolicyIdByAppCode(Context context,
                                                          String key, String content) {
        // Does the same write as savePolicy; because the key is an app code, app codes and policy
        // keys share one key space in the container.
        SharedPreFile container = getDataContainer(context);
        if (container != null)
            container.edit().putString(key, content);
    }

    public static synchronized String getPolicyIdByAppCode(Context context, String key) {
        SharedPreFile container = getDataContainer(context);
        String policyId = null;
        if (container != null) {
            //没有该key时返回null
            policyId = container.getString(key, "");
            // Folding empty into null also covers entries that were blanked with an empty string
            // instead of being removed, and a missing container gives null as well.
            if (TextUtils.isEmpty(policyId)) {
                policyId = null;
            }
        }
        return policyId;
    }

    public static synchronized List<SecpolicyBean.SecpolicylistEntity> getPolicyList(
            Context context, String key) {
        // Accepts either a JSON array or a single JSON object under the key. The array parse is
        // tried first; if Gson rejects it, the same text is parsed as one entity and wrapped. For
        // example "[{...},{...}]" gives two entries, while "{...}" fails the array parse and gives
        // a list of one. An unset entry or a missing container gives null, not an empty list.
        SharedPreFile container = getDataContainer(context);
        if (container != null) {
            String strJson = container.getString(key, "");
            if (!TextUtils.isEmpty(strJson)) {
                Gson gson = new Gson();
                try {
                    List<SecpolicyBean.SecpolicylistEntity> list = gson.fromJson(strJson, new TypeToken<List<SecpolicyBean.SecpolicylistEntity>>() {
                    }.getType());
                    return list;
                } catch (Exception e) {
                    e.printStackTrace();
                    List<SecpolicyBean.SecpolicylistEntity> list = new ArrayList<>();
                    // Parsed with the entity's own TypeToken and wrapped, so callers handle both
                    // stored shapes through one list type.
                    SecpolicyBean.SecpolicylistEntity entity = gson.fromJson(strJson, new TypeToken<SecpolicyBean.SecpolicylistEntity>() {
                    }.getType());
                    list.add(entity);
                    return list;
                }
            }
        }
        return null;
    }

    public static synchronized void clearAll(Context context) {
        // Wipes every key in the container and drops the cached log so the next read reloads from
        // the emptied store. It then undoes the device side: fences and area checks stop, password
        // quality, reuse, length and expiry limits are lifted, PINManager is given a minimum
        // length of 6 and no validity, watermarks are cleared, the camera is enabled, the launcher
        // is closed and isMuteEnable is called with false. None of this runs when no container is
        // available.
        SharedPreFile container = getDataContainer(context);
        if (container != null) {
            container.edit().clear();
            policyErrLogList = null;
            //关闭电子围栏
            AmapGeoFenceManager.getInstance(context).closeAll();
            //关闭区域围栏检测
            AreaFencingCheckTask.getInstance().close();
            //关闭密码复杂度策略
            DeviceManager.setPasswordQuality(DevicePolicyManager.PASSWORD_QUALITY_UNSPECIFIED);
            //关闭密码复杂度时允许新旧密码相同检测
            DeviceManager.allowOldAndNewPasswordToBeSame(true);
            //关闭最小密码长度
            DeviceManager.setPasswordMinimumLength(0);
            //关闭密码有效期
            DeviceManager.setPasswordExpirationTimeout(0);
            //最小密码长度
            PINManager.getInstance(context).saveMinLength(6);
            //保存密码有效期
            PINManager.getInstance(context).savePinValidity(0);
            //保存密码复杂度
            PINManager.getInstance(context).setComlexMinLength(6);
            //清除水印
            EMMWatermarkDataUtil.getInstance(context).clear();
            //开启相机功能
            DeviceManager.enableCamera(context);
            // 关闭启动器
            EMMLauncherUtil.onOpenOrCloseLauncher(context,false);
            DeviceManager.isMuteEnable(context, false);
        }
    }

    /*************************************
     * 清除策略
     *************************************/
    public static synchronized void delPolicy(Context context,
                                              PolicyType...policyTypes) {
        // A null array returns at once. A FILL_PASSWORD entry fans out: each stored fill-in ID is
        // removed as its own policy, then the ID list is blanked; any other type is removed once
        // with a null ID. Types are handled in argument order, and that matters because removing
        // one type reads another's stored policy: with SECURE_CONTROL before FENCE_CHECK, the
        // fence removal no longer finds a control policy and so notifies screenshots off.
        if(null == policyTypes)return;

        for (PolicyType policy:policyTypes){
            if (TextUtils.equals(policy.getValue(),PolicyType.FILL_PASSWORD.getValue())){
                List<String> lstPolicyIds = getAllFillInPolicyId(context);
                // getAllFillInPolicyId never returns null, so only the size is checked; for a
                // stored "p1,p2" the loop removes the entries keyed p1 and then p2.
                if (lstPolicyIds.size()>0){
                    for (String policyId:lstPolicyIds){
                        delPolicy(PolicyType.FILL_PASSWORD,policyId,context);
                    }
                }
                // Runs even when no IDs were stored, leaving the list key as an empty string.
                clearAllFillInPolicyId(context);
            } else {
                delPolicy(policy,null,context);
            }
        }
    }

    /*************************************
     * 清除策略
     *************************************/
    public static synchronized void delPolicy(PolicyType policy,String policyId,
                                              Context context) {
        // POLICY_INFO is blanked for every type first. closePolicyControl then undoes the type's
        // effects, and only after that is the type's own entry blanked. Entries are set to an
        // empty string rather than removed, and getPolicy and getPolicyList both read that as
        // absent. Nothing happens when no container is available.
        SharedPreFile container = getDataContainer(context);
        if (container != null) {
            container.edit().putString(POLICY_INFO, "");
            // The container already obtained is passed on, so closePolicyControl skips its own
            // lookup.
            closePolicyControl(container, policy,policyId, context);
            switch (policy) {
                case SECURE_CHECK:
                    container.edit().putString(PolicyType.SECURE_CHECK
                            .getValue(), "");
                    break;
                case SECURE_CONTROL:
                    container.edit().putString(
                            PolicyType.SECURE_CONTROL.getValue(), "");
                    break;
                case WATERWARK:
                    container.edit().putString(PolicyType.WATERWARK.getValue(),
                            "");
                    break;
                case ACCESS_CHECK:
                    container
                            .edit()
                            .putString(PolicyType.ACCESS_CHECK.getValue(), "");
                    break;
                case FENCE_CHECK:
                    container.edit().putString(PolicyType.FENCE_CHECK.getValue(),
                            "");
                    break;
                case FILL_PASSWORD:
                    // For fill-in policies the key is the policy ID itself, not a PolicyType
                    // value; closePolicyControl has already blanked this same key, so this write
                    // repeats it.
                    container.edit().putString(policyId, "");
                    break;
                case SCREENSAVER:    // 锁屏界面
                    container.edit().putString(PolicyType.SCREENSAVER.getValue(),
                            "");
                case ANTIVIRUSSACN:
                    container.edit().putString(PolicyType.ANTIVIRUSSACN.getValue(),
                            "");
                case SECURITY_AUDIT:
                    container.edit().putString(PolicyType.SECURITY_AUDIT.getValue(),
                            "");
                    break;
            }
        }
    }

    /******************************************
     * 关闭控制策略
     ******************************************/
    public static synchronized void closePolicyControl(SharedPreFile container,
                                                       PolicyType policy,String policyId,
                                                       Context mContext) {
        // Undoes what a policy type turned on. Apart from FILL_PASSWORD, it leaves the type's own
        // JSON under its PolicyType key for the caller to blank. A null container is replaced by a
        // fresh lookup, so callers outside delPolicy may pass null; if that lookup also fails,
        // nothing is done.
        if(container == null){
            container = getDataContainer(mContext);
        }
        if (container != null) {
            switch (policy) {
                // Writes false to each control flag listed below so that the matching getters
                // report no restriction, then calls resetDeviceOwnerControl to undo the
                // device-owner side.
                case SECURE_CONTROL:
                    // 关闭wifi
                    container.edit().putBoolean(DISABLE_WIFI, false);
                    // 关闭数据线
                    container.edit().putBoolean(DISABLE_USB, false);
                    // 关闭蓝牙
                    container.edit().putBoolean(DISABLE_BLUETOOTH, false);
                    // 关闭拨打电话
                    container.edit().putBoolean(DISABLE_CALL, false);
                    // 关闭复制剪贴板
                    container.edit().putBoolean(DISABLE_COPY_PASTE, false);
                    // 关闭辅助功能
                    container.edit().putBoolean(DISABLE_ACCESSBILITY, false);
                    // 关闭下载功能
                    container.edit().putBoolean(DISABLE_H5_DOWNLOAD, false);
                    //热点
                    container.edit().putBoolean(DISABLE_HOTSPOT, false);
                    //MMs
                    container.edit().putBoolean(DISABLE_MMS, false);
                    //SMS
                    container.edit().putBoolean(DISABLE_SMS, false);
                    //系统更新
                    container.edit().putBoolean(DISABLE_SYSTEM_UPDATE, false);
                    //如果非区域围栏检测下的截屏禁用 才关闭禁用截屏
                    SecpolicyBean.SecpolicylistEntity policyInfo = EMMPolicyDataUtil.getPolicy(mContext, PolicyType.FENCE_CHECK.getValue());
                    // The screenshot flag is shared with the fence policy. It is reset only if no
                    // fence policy with area items is stored, or if the first area item does not
                    // set ictrscreenshots to "1". For example, a stored fence whose first item has
                    // ictrscreenshots "1" keeps screenshots disabled after control removal, while
                    // "0" or null clears the flag. Only the first item is looked at.
                    if(policyInfo==null||policyInfo.areaFencingCheckItem==null||policyInfo.areaFencingCheckItem.size()<1){
                        container.edit().putBoolean(DISABLE_SCREENSHOT, false);
                    }else {
                        if(!"1".equals(policyInfo.areaFencingCheckItem.get(0).ictrscreenshots)){
                            container.edit().putBoolean(DISABLE_SCREENSHOT, false);
                        }
                    }
                    // 关闭围栏内禁用蜂窝数据
                    container.edit().putBoolean(DISABLE_CELDATA_IN_FENCE, false);
                    // 关闭禁用来电
                    container.edit().putBoolean(DISABLE_PHONE_RECEIVER, false);
                    //自动卸载
                    container.edit().putBoolean(ALLOW_AUTO_UNINSTALL, false);
                    // 关闭自动安装
                    container.edit().putBoolean(ALLOW_AUTO_INSTALL, false);
                    // 关闭操作静默
                    container.edit().putBoolean(ALLOW_SLIENT_MODE, false);
                    //禁止安装
                    container.edit().putBoolean(BAN_INSTALL, false);
                    //禁止卸载
                    container.edit().putBoolean(BAN_UNINSTALL, false);
                    //禁止卸载emm
                    container.edit().putBoolean(BAN_UNINSTALL_EMM, false);
                    // 关闭Deviceowner
                    resetDeviceOwnerControl(mContext);
                    break;
                // Clears the watermark store and the list of all watermark policies; delPolicy
                // blanks the WATERWARK entry itself afterwards.
                case WATERWARK:
                    // 清理和水印相关的缓存和水印
                    EMMWatermarkDataUtil.getInstance(mContext).clear();
                    container.edit().putString(ALL_WATERWARK_POLICY, "");
                    break;
                // Stops fence monitoring, resets the in-fence flags and the auto-connect Wi-Fi
                // entry, enables the camera, closes the launcher and calls isMuteEnable with
                // false, then uses the stored control policy to decide whether to notify
                // screenshots off.
                case FENCE_CHECK:
                    //开启相机功能
                    DeviceManager.enableCamera(mContext);
                    //关闭电子围栏
                    AmapGeoFenceManager.getInstance(mContext).closeAll();
                    //关闭区域围栏检测
                    AreaFencingCheckTask.getInstance().close();
                    // 关闭围栏Wifi
                    container.edit().putBoolean(DISABLE_WIFI_IN_FENCE, false);
                    // 关闭围栏内蓝牙
                    container.edit().putBoolean(DISABLE_BLUETOOTH_IN_FENCE, false);
                    // 关闭围栏内禁用蜂窝数据
                    container.edit().putBoolean(DISABLE_CELDATA_IN_FENCE, false);
                    //清除自动连接wifi
                    container.edit().putString(AUTO_CONNECT_WIFI_CONTENT_IN_FENCE,
                            "");
                    // 关闭启动器
                    EMMLauncherUtil.onOpenOrCloseLauncher(mContext, false);
                    // 关闭静音
                    DeviceManager.isMuteEnable(mContext, false);
                    // 关闭截屏
                    // 获取截屏规则
                    SecpolicyBean.SecpolicylistEntity controlPolicyInfo = getPolicy(mContext, PolicyType.SECURE_CONTROL.getValue());
                    // Screenshots are notified off unless the control policy has an
                    // adAllowEMMScreenshots item whose value is "0". No control policy, or an
                    // empty or null item list, notifies; a matching item with "1" notifies; a
                    // matching item with "0" does not; a non-empty list with no such item does not
                    // notify either, because the loop ends without a match.
                    if(controlPolicyInfo!=null){
                        List<SecpolicyBean.SecpolicylistEntity.MobileSecurityControlItemEntity> controlItemEntities = controlPolicyInfo.tblmobilesecuritycontrolitem;
                        if(controlItemEntities!=null&&controlItemEntities.size()>0){
                            for(SecpolicyBean.SecpolicylistEntity.MobileSecurityControlItemEntity mobileSecurityControlItemEntity : controlItemEntities){
                                // Stops at the first item with this name, so any later item with
                                // the same name is ignored.
                                if(mobileSecurityControlItemEntity.stritemname.equals("adAllowEMMScreenshots")){
                                    if(!"0".equals(mobileSecurityControlItemEntity.iitemvalue)){
                                        EMMPolicyUIActionManager.getInstance().notifyScreenshots(false);
                                    }
                                    break;
                                }
                            }
                        }else{
                            EMMPolicyUIActionManager.getInstance().notifyScreenshots(false);
                        }
                    }else{
                        EMMPolicyUIActionManager.getInstance().notifyScreenshots(false);
                    }
                    break;
                // The policy ID serves as the storage key, so this blanks that one fill-in policy
                // and leaves the other IDs and the ID list alone.
                case FILL_PASSWORD:
                    container.edit().putString(policyId, "");
                    break;
                // No device-side effect to undo here; delPolicy still blanks the ACCESS_CHECK
                // entry.
                case ACCESS_CHECK:
                    break;
                // Clears the offline data, the violation log, the SIM data, the offline time and
                // the Wi-Fi list, then resets password rules. The stored LOG_LIST is blanked and
                // the in-memory policyErrLogList is dropped with it.
                case SECURE_CHECK:
                    container.edit().putString(OFFLINE_INFO, "");
                    container.edit().putString(LOG_LIST, "");
                    // Setting the cache to null lets the next getPolicyErrLogList read the blank
                    // entry and start a new empty list instead of serving old logs from memory.
                    policyErrLogList = null;
                    container.edit().putString(SIM_INFO, "");
                    container.edit().putLong(OFFLINE_TIME, 0);
                    // The password resets below follow clearAll, except that the PIN minimum
                    // lengths come from getBaseConfigPwdLength, which gives 6 only when no base
                    // length was saved.
                    container.edit().putString(WIFI_LIST, "");
                    //关闭电子围栏
                    AmapGeoFenceManager.getInstance(mContext).closeAll();
                    //关闭区域围栏检测
                    AreaFencingCheckTask.getInstance().close();
                    //关闭密码复杂度策略
                    DeviceManager.setPasswordQuality(DevicePolicyManager.PASSWORD_QUALITY_UNSPECIFIED);
                    //关闭密码复杂度时允许新旧密码相同检测
                    DeviceManager.allowOldAndNewPasswordToBeSame(true);
                    //关闭最小密码长度
                    DeviceManager.setPasswordMinimumLength(0);
                    //关闭密码有效期
                    DeviceManager.setPasswordExpirationTimeout(0);
                    //最小密码长度
                    PINManager.getInstance(mContext).saveMinLength(getBaseConfigPwdLength(mContext));
                    //保存密码有效期
                    PINManager.getInstance(mContext).savePinValidity(0);
                    //保存密码复杂度
                    PINManager.getInstance(mContext).setComlexMinLength(getBaseConfigPwdLength(mContext));
                    break;
                case SECURITY_AUDIT:
                    // Turns off six audit upload switches in the shared init settings; no
                    // container key is involved, and delPolicy blanks the SECURITY_AUDIT entry.
                    EMMInitSettingUtil.getInstance().getInitSettings().setNeedUploadThirdAppAudit(false);
                    EMMInitSettingUtil.getInstance().getInitSettings().setNeedUploadSandboxAudit(false);
                    EMMInitSettingUtil.getInstance().getInitSettings().setNeedUploadScreenshot(false);
                    EMMInitSettingUtil.getInstance().getInitSettings().setAllowUploadSMS(false);
                    EMMInitSettingUtil.getInstance().getInitSettings().setAllowUploadCallRecord(false);
                    EMMInitSettingUtil.getInstance().getInitSettings().setAllowUploadCallRecording(false);
                    break;
                // Neither this type nor SCREENSAVER has anything to undo in this method.
                case ANTIVIRUSSACN:
                    break;
                case SCREENSAVER:
                    break;
            }
        }
    }

    /******************************************
     * 关闭deviceowner
     ******************************************/
    public static synchronized void resetDeviceOwnerControl(Context mContext) {
        // 隐藏应用
        setHideApp(mContext, false);
        // HIDE_APP was set to false just above, so the stored hide list is handed to
        // DeviceManager.setHideApp with false; reading isHideApp before that write would pass the
        // old value. USB-only charging, device screenshots and mute are then each called with
        // false, while the USB_ONLY_CHARGE key itself is left unchanged.
        List<String> list = getHideListApp(mContext);
        DeviceManager.setHideApp(mContext, list, EMMPolicyDataUtil.isHideApp(mContext));
        // 关闭usb充电限制
        DeviceManager.setUsbOnlyCharge(mContext, false);
        // 关闭截屏
        DeviceManager.setAllowDeviceCreenShot(mContext, false);
        // 关闭静音
        DeviceManager.isMuteEnable(mContext, false);
    }

    /******************************************
     * 清除水印缓存
     ******************************************/
    public static synchronized void cleanWaterwarkCache(Context context) {
        // Clears the watermark store and blanks the WATERWARK policy entry but leaves
        // ALL_WATERWARK_POLICY as it is, the reverse of what WATERWARK handling in
        // closePolicyControl blanks.
        EMMWatermarkDataUtil.getInstance(context).clear();
        SharedPreFile container = getDataContainer(context);
        if (container != null) {
            container
                    .edit()
                    .putString(PolicyType.WATERWARK
                            .getValue(), "");
        }
    }

    /******************************************
     * 清除水印缓存
     ******************************************/
    public static synchronized void cleanWaterwarkCacheById(Context context, String uidsecpolicyid) {
        // Only the watermark store is touched, through the given policy ID; no container entry
        // changes.
        EMMWatermarkDataUtil.getInstance(context).clearById(uidsecpolicyid);
    }

    /*****************************************
     * 更新是否第一次
     *****************************************/
    public static synchronized void saveFirst(Context context, boolean isFirst) {
        // Overwrites the first-run flag that isFirst reads; nothing is stored when no container is
        // available.
        SharedPreFile container = getDataContainer(context);
        if (container != null)
            container.edit().putBoolean(IS_FIRST, isFirst);
    }

    /**
     * An unset flag reads as true, but a missing container gives false, so a first run is reported
     * only when storage can be reached.
     */
    public static synchronized boolean isFirst(Context context) {
        SharedPreFile container = getDataContainer(context);
        if (container != null)
            return container.getBoolean(IS_FIRST, true);
        return false;
    }

    /*****************************************
     * 获取SIM信息
     *****************************************/
    public static synchronized String getSim(Context context) {
        // Gives an empty string when never set or after SECURE_CHECK removal and null only when no
        // container exists, so callers need to handle both.
        SharedPreFile container = getDataContainer(context);
        if (container != null)
            return container.getString(SIM_INFO, "");
        return null;
    }

    /**
     * SECURE_CHECK removal later overwrites whatever is stored here with an empty string.
     */
    public static synchronized void setSim(Context context, String sim_Info) {
        SharedPreFile container = getDataContainer(context);
        if (container != null)
            container.edit().putString(SIM_INFO, sim_Info);
    }

    /*****************************************
     * 离线信息
     *****************************************/
    public static synchronized void setOfflineInfo(Context context, String offline_Info) {
        // Stored as given; SECURE_CHECK removal blanks it.
        SharedPreFile container = getDataContainer(context);
        if (container != null)
            container.edit().putString(OFFLINE_INFO, offline_Info);
    }

    /**
     * Same contract as getSim: empty when unset, null when no container exists.
     */
    public static synchronized String getOfflineInfo(Context context) {
        SharedPreFile container = getDataContainer(context);
        if (container != null)
            return container.getString(OFFLINE_INFO, "");
        return null;
    }

    /*****************************************
     * 离线时间
     *****************************************/
    public static synchronized void setOfflineTime(Context context, long time) {
        // Stored as a long exactly as passed, with no unit conversion in this class.
        SharedPreFile container = getDataContainer(context);
        if (container != null)
            container.edit().putLong(OFFLINE_TIME, time);
    }

    /**
     * 0 means no offline time was saved. The SECURE_CHECK close writes 0 to this key.
     */
    public static synchronized long getOfflineTime(Context context) {
        // A missing container also gives 0, so callers cannot tell it apart from an unset time.
        SharedPreFile container = getDataContainer(context);
        if (container != null)
            return container.getLong(OFFLINE_TIME, 0);
        return 0;
    }

    /*************************************************
     * 禁止数据线
     ************************************************/
    public static synchronized void setDisableUsb(Context context,
                                                  boolean isDisnable) {
        // Only the stored flag changes here, with no device call; SECURE_CONTROL removal writes
        // false to it.
        SharedPreFile container = getDataContainer(context);
        if (container != null)
            container.edit().putBoolean(DISABLE_USB, isDisnable);
    }

    /**
     * False when unset and when no container is available.
     */
    public static synchronized boolean isDisableUsb(Context context) {
        SharedPreFile container = getDataContainer(context);
        if (container != null)
            return container.getBoolean(DISABLE_USB, false);
        return false;
    }

    /*************************************************
     * 禁用Wifi
     ************************************************/
    public static synchronized void setDisableWifi(Context context,
                                                   boolean isDisnable) {
        // Global Wi-Fi flag, separate from DISABLE_WIFI_IN_FENCE; SECURE_CONTROL removal clears
        // only this one.
        SharedPreFile container = getDataContainer(context);
        if (container != null)
            container.edit().putBoolean(DISABLE_WIFI, isDisnable);
    }

    public static synchronized boolean isDisableWifi(Context context) {
        SharedPreFile container = getDataContainer(context);
        if (container != null)
            return container.getBoolean(DISABLE_WIFI, false);
        return false;
    }

    /*************************************************
     * 禁用蓝牙
     ************************************************/
    public static synchronized void setDisableBluetooth(Context context,
                                                        boolean isDisnable) {
        // Separate from the in-fence Bluetooth flag, which FENCE_CHECK removal resets instead.
        SharedPreFile container = getDataContainer(context);
        if (container != null)
            container.edit().putBoolean(DISABLE_BLUETOOTH, isDisnable);
    }

    public static synchronized boolean isDisableBluetooth(Context context) {
        SharedPreFile container = getDataContainer(context);
        if (container != null)
            return container.getBoolean(DISABLE_BLUETOOTH, false);
        return false;
    }

    /*************************************************
     * 禁用短信
     ************************************************/
    public static synchronized void setDisableSMS(Context context,
                                                  boolean isDisnable) {
        // SECURE_CONTROL removal resets this together with the MMS flag.
        SharedPreFile container = getDataContainer(context);
        if (container != null)
            container.edit().putBoolean(DISABLE_SMS, isDisnable);
    }

    public static synchronized boolean isDisableSMS(Context context) {
        SharedPreFile container = getDataContainer(context);
        if (container != null)
            return container.getBoolean(DISABLE_SMS, false);
        return false;
    }

    /*************************************************
     * 禁用彩信
     ************************************************/
    public static synchronized void setDisableMMS(Context context,
                                                  boolean isDisnable) {
        // Cleared to false with the SMS flag when SECURE_CONTROL is removed.
        SharedPreFile container = getDataContainer(context);
        if (container != null)
            container.edit().putBoolean(DISABLE_MMS, isDisnable);
    }

    public static synchronized boolean isDisableMMS(Context context) {
        SharedPreFile container = getDataContainer(context);
        if (container != null)
            return container.getBoolean(DISABLE_MMS, false);
        return false;
    }

    /*************************************************
     * 开启或关闭红外
     ************************************************/
    public static synchronized void setDisableInfrared(Context context,
                                                       boolean isDisnable) {
        // No policy removal in this class resets this flag; only clearAll does.
        SharedPreFile container = getDataContainer(context);
        if (container != null)
            container.edit().putBoolean(DISABLE_INFRARED, isDisnable);
    }

    public static synchronized boolean isDisableInfrared(Context context) {
        SharedPreFile container = getDataContainer(context);
        if (container != null)
            return container.getBoolean(DISABLE_INFRARED, false);
        return false;
    }

    /*************************************************
     * 判断是否禁止截屏
     ************************************************/
    public static synchronized void setDisableScreenShot(Context context,
                                                         boolean isDisnable) {
        // Only the stored flag changes here; FENCE_CHECK removal signals the screen through
        // notifyScreenshots without writing this key.
        SharedPreFile container = getDataContainer(context);
        if (container != null)
            container.edit().putBoolean(DISABLE_SCREENSHOT, isDisnable);
    }

    public static synchronized boolean isDisableScreenShot(Context context) {
        SharedPreFile container = getDataContainer(context);
        if (container != null)
            return container.getBoolean(DISABLE_SCREENSHOT, false);
        return false;
    }

    /*************************************************
     * 判断是否自动安装应用
     ************************************************/
    public static synchronized void setAllowAutoInstall(Context context,
                                                        boolean isDisnable) {
        // SECURE_CONTROL removal writes false here, so isAllowAutoInstall then reports false.
        SharedPreFile container = getDataContainer(context);
        if (container != null)
            container.edit().putBoolean(ALLOW_AUTO_INSTALL, isDisnable);
    }

    public static synchronized boolean isAllowAutoInstall(Context context) {
        SharedPreFile container = getDataContainer(context);
        if (container != null)
            return container.getBoolean(ALLOW_AUTO_INSTALL, false);
        return false;
    }

    /*************************************************
     * 判断是否自动卸载应用
     ************************************************/
    public static synchronized void setAllowAutoUnInstall(Context context,
                                                          boolean isDisnable) {
        // Reset to false by SECURE_CONTROL removal, like the auto-install flag.
        SharedPreFile container = getDataContainer(context);
        if (container != null)
            container.edit().putBoolean(ALLOW_AUTO_UNINSTALL, isDisnable);
    }

    public static synchronized boolean isAllowAutoUnInstall(Context context) {
        SharedPreFile container = getDataContainer(context);
        if (container != null)
            return container.getBoolean(ALLOW_AUTO_UNINSTALL, false);
        return false;
    }

    /*************************************************
     * 是否禁用热点
     ************************************************/
    public static synchronized void setDisableHotspot(Context context,
                                                      boolean isDisnable) {
        // Reset to false by SECURE_CONTROL removal.
        SharedPreFile container = getDataContainer(context);
        if (container != null)
            container.edit().putBoolean(DISABLE_HOTSPOT, isDisnable);
    }

    public static synchronized boolean isDisableHotspot(Context context) {
        SharedPreFile container = getDataContainer(context);
        if (container != null)
            return container.getBoolean(DISABLE_HOTSPOT, false);
        return false;
    }

    /*************************************************
     * 禁用电子围栏内Wifi
     ************************************************/
    public static synchronized void setDisableWiFiInFence(Context context,
                                                          boolean isDisnable) {
        // Reset by FENCE_CHECK removal, not by SECURE_CONTROL removal.
        SharedPreFile container = getDataContainer(context);
        if (container != null)
            container.edit().putBoolean(DISABLE_WIFI_IN_FENCE, isDisnable);
    }

    public static synchronized boolean isDisableWiFiInFece(Context context) {
        SharedPreFile container = getDataContainer(context);
        if (container != null)
            return container.getBoolean(DISABLE_WIFI_IN_FENCE, false);
        return false;
    }

    /*************************************************
     * 禁用电子围栏内蓝牙
     ************************************************/
    public static synchronized void setDisableBluetoothInFence(Context context,
                                                               boolean isDisnable) {
        // Reset by FENCE_CHECK removal together with the in-fence Wi-Fi flag.
        SharedPreFile container = getDataContainer(context);
        if (container != null)
            container.edit().putBoolean(DISABLE_BLUETOOTH_IN_FENCE, isDisnable);
    }

    public static synchronized boolean isDisableBluetoothInfence(Context context) {
        SharedPreFile container = getDataContainer(context);
        if (container != null)
            return container.getBoolean(DISABLE_BLUETOOTH_IN_FENCE, false);
        return false;
    }

    /*************************************************
     * 禁用围栏内蜂窝数据
     ************************************************/
    public static synchronized void setDisableCelDataInfence(Context context,
                                                             boolean isDisnable) {
        // Unlike the other in-fence flags, this one is cleared both by SECURE_CONTROL removal and
        // by FENCE_CHECK removal.
        SharedPreFile container = getDataContainer(context);
        if (container != null)
            container.edit().putBoolean(DISABLE_CELDATA_IN_FENCE, isDisnable);
    }

    public static synchronized boolean isDisableCelDataInfence(Context context) {
        SharedPreFile container = getDataContainer(context);
        if (container != null)
            return container.getBoolean(DISABLE_CELDATA_IN_FENCE, false);
        return false;
    }

    /*************************************************
     * 打开设备锁启动器
     ************************************************/
    public static synchronized void setDeviceLockLauncher(Context context,
                                                          boolean isOpen) {
        // No policy removal here resets this flag, only clearAll; FENCE_CHECK removal closes the
        // launcher through EMMLauncherUtil without changing it.
        SharedPreFile container = getDataContainer(context);
        if (container != null)
            container.edit().putBoolean(OPEN_DEVICE_LOCK_LAUNCHER, isOpen);
    }

    public static synchronized boolean isOpenDeviceLockLauncher(Context context) {
        SharedPreFile container = getDataContainer(context);
        if (container != null)
            return container.getBoolean(OPEN_DEVICE_LOCK_LAUNCHER, false);
        return false;
    }

    /*************************************************
     * 打开普通启动器
     ************************************************/
    public static synchronized void setOpenLauncher(Context context,
                                                          boolean isOpen) {
        // Stored flag only; clearAll and FENCE_CHECK removal call
        // EMMLauncherUtil.onOpenOrCloseLauncher separately and do not write this key.
        SharedPreFile container = getDataContainer(context);
        if (container != null)
            container.edit().putBoolean(OPEN_LAUNCHER, isOpen);
    }

    public static synchronized boolean isOpenLauncher(Context context) {
        SharedPreFile container = getDataContainer(context);
        if (container != null)
            return container.getBoolean(OPEN_LAUNCHER, false);
        return false;
    }

    /***********************************************
     * 禁止卸载EMM自身
     ***********************************************/
    public static synchronized void setBanUninstallEmm(Context context,
                                                       boolean isDisnable) {
        // Reset to false by SECURE_CONTROL removal along with the install and uninstall bans.
        SharedPreFile container = getDataContainer(context);
        if (container != null)
            container.edit().putBoolean(BAN_UNINSTALL_EMM, isDisnable);
    }

    public static synchronized boolean isBanUninstallEmm(Context context) {
        SharedPreFile container = getDataContainer(context);
        if (container != null)
            return container.getBoolean(BAN_UNINSTALL_EMM, false);
        return false;
    }

    /***********************************************
     * 禁止卸载应用
     ***********************************************/
    public static synchronized void setBanUnInstall(Context context,
                                                    boolean isDisnable) {
        // Reset to false by SECURE_CONTROL removal.
        SharedPreFile container = getDataContainer(context);
        if (container != null)
            container.edit().putBoolean(BAN_UNINSTALL, isDisnable);
    }

    public static synchronized boolean isBanUnInstall(Context context) {
        SharedPreFile container = getDataContainer(context);
        if (container != null)
            return container.getBoolean(BAN_UNINSTALL, false);
        return false;
    }

    /***********************************************
     * 禁止操作安装应用
     ***********************************************/
    public static synchronized void setBanInstall(Context context,
                                                  boolean isDisnable) {
        // Reset to false by SECURE_CONTROL removal.
        SharedPreFile container = getDataContainer(context);
        if (container != null)
            container.edit().putBoolean(BAN_INSTALL, isDisnable);
    }

    public static synchronized boolean isBanInstall(Context context) {
        SharedPreFile container = getDataContainer(context);
        if (container != null)
            return container.getBoolean(BAN_INSTALL, false);
        return false;
    }

    /***********************************************
     * 单应用锁定
     ***********************************************/
    public static synchronized void setSingleaAppPackageName(Context context,
                                                             String packageName) {
        SharedPreFile container = getDataContainer(context);
        if (container != null)
            container.edit().putString(SINGLEA_APP_PACKAGE_NAME, packageName);
    }

    /**
     * Gives an empty string both when unset and when no container exists, unlike getSim, which
     * returns null in the second case.
     */
    public static synchronized String getSingleaAppPackageName(Context context) {
        SharedPreFile container = getDataContainer(context);
        if (container != null)
            return container.getString(SINGLEA_APP_PACKAGE_NAME, "");
        return "";
    }

    /***********************************************
     * 设备锁密码
     ***********************************************/
    public static synchronized void setDeviceLockPassword(Context context,
                                                          String password) {
        SharedPreFile container = getDataContainer(context);
        if (container != null)
            container.edit().putString(DEVICE_LOCK_PASSWORD, password);
    }

    /**
     * Empty when unset and null when no container exists; no policy removal in this class blanks
     * it, only clearAll.
     */
    public static synchronized String getDeviceLockPassword(Context context) {
        SharedPreFile container = getDataContainer(context);
        if (container != null)
            return container.getString(DEVICE_LOCK_PASSWORD, "");
        return null;
    }

    /***********************************************
     * 加入的自动连接wifi信息
     ***********************************************/
    public static synchronized void setAutoWifiContent(Context context,
                                                       String content) {
        // FENCE_CHECK removal later overwrites this with an empty string.
        SharedPreFile container = getDataContainer(context);
        if (container != null)
            container.edit().putString(AUTO_CONNECT_WIFI_CONTENT_IN_FENCE,
                    content);
    }

    /**
     * Removes the key instead of blanking it; getAutoWifiContent returns an empty string either
     * way.
     */
    public static synchronized void clearAutoWifiContent(Context context) {
        SharedPreFile container = getDataContainer(context);
        if (container != null)
            container.edit().remove(AUTO_CONNECT_WIFI_CONTENT_IN_FENCE);
    }

    /**
     * Null only when no container is available.
     */
    public static synchronized String getAutoWifiContent(Context context) {
        SharedPreFile container = getDataContainer(context);
        if (container != null)
            return container.getString(AUTO_CONNECT_WIFI_CONTENT_IN_FENCE, "");
        return null;
    }

    /***********************************************
     * 禁用辅助
     ***********************************************/
    public static synchronized void setDisableAccessbility(Context context,
                                                           boolean isDisnable) {
        // Reset to false by SECURE_CONTROL removal.
        SharedPreFile container = getDataContainer(context);
        if (container != null)
            container.edit().putBoolean(DISABLE_ACCESSBILITY, isDisnable);
    }

    public static synchronized boolean isDisableAccessbility(Context context) {
        SharedPreFile container = getDataContainer(context);
        if (container != null)
            return container.getBoolean(DISABLE_ACCESSBILITY, false);
        return false;
    }

    /***********************************************
     * 判断轻应用启动时候是否登录过了
     ***********************************************/
    public static synchronized void setIsAlreadyLoginLightApp(Context context, boolean isNotFirst) {
        SharedPreFile container = getDataContainer(context);
        if (container != null)
            container.edit().putBoolean(HAVE_FIRST_IN_LIGHT_APP, isNotFirst);
    }

    /**
     * Defaults to false, so a light app counts as not logged in until the flag is set; among the
     * methods here, only clearAll resets it.
     */
    public static synchronized boolean isAlreadyLoginLightApp(Context context) {
        SharedPreFile container = getDataContainer(context);
        if (container != null)
            return container.getBoolean(HAVE_FIRST_IN_LIGHT_APP, false);
        return false;
    }

    /***********************************************
     * 禁用拷贝粘贴
     ***********************************************/
    public static synchronized void setDisableCopyPaste(Context context,
                                                        boolean isDisnable) {
        // Reset to false by SECURE_CONTROL removal.
        SharedPreFile container = getDataContainer(context);
        if (container != null)
            container.edit().putBoolean(DISABLE_COPY_PASTE, isDisnable);
    }

    public static synchronized boolean isDisableCopyPaste(Context context) {
        SharedPreFile container = getDataContainer(context);
        if (container != null)
            return container.getBoolean(DISABLE_COPY_PASTE, false);
        return false;
    }

    /***********************************************
     * 禁止拨号
     ***********************************************/
    public static synchronized void setDisableCall(Context context,
                                                   boolean isDisnable) {
        // Reset to false by SECURE_CONTROL removal, together with the incoming-call flag.
        SharedPreFile container = getDataContainer(context);
        if (container != null)
            container.edit().putBoolean(DISABLE_CALL, isDisnable);
    }

    public static synchronized boolean isDisableCall(Context context) {
        SharedPreFile container = getDataContainer(context);
        if (container != null)
            return container.getBoolean(DISABLE_CALL, false);
        return false;
    }

    /***********************************************
     * 禁止来电
     ***********************************************/
    public static synchronized void setDisablePhoneReceiver(Context context,
                                                            boolean isDisnable) {
        // Reset to false by SECURE_CONTROL removal.
        SharedPreFile container = getDataContainer(context);
        if (container != null)
            container.edit().putBoolean(DISABLE_PHONE_RECEIVER, isDisnable);
    }

    public static synchronized boolean isDisablePhoneReceiver(Context context) {
        SharedPreFile container = getDataContainer(context);
        if (container != null)
            return container.getBoolean(DISABLE_PHONE_RECEIVER, false);
        return false;
    }

    /***********************************************
     * 只允许通过USB 充电
     ***********************************************/
    public static synchronized void setUsbOnlyCharge(Context context,
                                                     boolean isDisnable) {
        // Stored flag only; resetDeviceOwnerControl switches USB-only charging off on the device
        // but leaves this key unchanged.
        SharedPreFile container = getDataContainer(context);
        if (container != null)
            container.edit().putBoolean(USB_ONLY_CHARGE, isDisnable);
    }

    public static synchronized boolean isUsbOnlyCharge(Context context) {
        SharedPreFile container = getDataContainer(context);
        if (container != null)
            return container.getBoolean(USB_ONLY_CHARGE, false);
        return false;
    }

    /***********************************************
     * 关闭DeviceOwner
     ***********************************************/
    public static synchronized void setCloseDeviceowner(Context context,
                                                        boolean isDisnable) {
        // Only clearAll resets this flag in this class.
        SharedPreFile container = getDataContainer(context);
        if (container != null)
            container.edit().putBoolean(CLOSE_DEVICEOWNER, isDisnable);
    }

    public static synchronized boolean isCloseDeviceOwner(Context context) {
        SharedPreFile container = getDataContainer(context);
        if (container != null)
            return container.getBoolean(CLOSE_DEVICEOWNER, false);
        return false;
    }

    /***********************************************
     * 设备加密
     ***********************************************/
    public static synchronized void setDeviceEncryptiony(Context context,
                                                         boolean isDisnable) {
        // No policy removal here resets this flag; clearAll does.
        SharedPreFile container = getDataContainer(context);
        if (container != null)
            container.edit().putBoolean(DEVICE_ENCRYPTION, isDisnable);
    }

    public static synchronized boolean isDeviceEncryption(Context context) {
        SharedPreFile container = getDataContainer(context);
        if (container != null)
            return container.getBoolean(DEVICE_ENCRYPTION, false);
        return false;
    }

    /***********************************************
     * 禁止系统更新
     ***********************************************/
    public static synchronized void setDisableSystemUpdate(Context context,
                                                           boolean isDisnable) {
        // Reset to false by SECURE_CONTROL removal.
        SharedPreFile container = getDataContainer(context);
        if (container != null)
            container.edit().putBoolean(DISABLE_SYSTEM_UPDATE, isDisnable);
    }

    public static synchronized boolean isDisableSystemUpdate(Context context) {
        SharedPreFile container = getDataContainer(context);
        if (container != null)
            return container.getBoolean(DISABLE_SYSTEM_UPDATE, false);
        return false;
    }

    /***********************************************
     * 禁止操作H5文件下载
     ***********************************************/
    public static synchronized void setDisableH5Download(Context context,
                                                         boolean isDisnable) {
        // Reset to false by SECURE_CONTROL removal.
        SharedPreFile container = getDataContainer(context);
        if (container != null)
            container.edit().putBoolean(DISABLE_H5_DOWNLOAD, isDisnable);
    }

    public static synchronized boolean isDisableH5Download(Context context) {
        SharedPreFile container = getDataContainer(context);
        if (container != null)
            return container.getBoolean(DISABLE_H5_DOWNLOAD, false);
        return false;
    }

    /***********************************************
     * 允许操作静默
     ***********************************************/
    public static synchronized void setAllowSlientMode(Context context,
                                                       boolean isDisnable) {
        // Reset to false by SECURE_CONTROL removal.
        SharedPreFile container = getDataContainer(context);
        if (container != null)
            container.edit().putBoolean(ALLOW_SLIENT_MODE, isDisnable);
    }

    public static synchronized boolean isAllowSlientMode(Context context) {
        SharedPreFile container = getDataContainer(context);
        if (container != null)
            return container.getBoolean(ALLOW_SLIENT_MODE, false);
        return false;
    }

    /***********************************************
     * 隐藏应用
     ***********************************************/
    public static synchronized void setHideApp(Context context,
                                               boolean isDisnable) {
        // resetDeviceOwnerControl writes false here before it applies the hide list, so the value
        // it passes on is false.
        SharedPreFile container = getDataContainer(context);
        if (container != null)
            container.edit().putBoolean(HIDE_APP, isDisnable);
    }

    public static synchronized boolean isHideApp(Context context) {
        SharedPreFile container = getDataContainer(context);
        if (container != null)
            return container.getBoolean(HIDE_APP, false);
        return false;
    }

    /***********************************************
     * 保存隐藏应用列表
     ***********************************************/
    public static synchronized void setHideListApp(Context context, List<String> list) {
        // A null or empty list returns early, so this cannot blank the stored list; the earlier
        // list stays and resetDeviceOwnerControl still uses it.
        if (list == null || list.isEmpty()) {
            return;
        }
        SharedPreFile container = getDataContainer(context);
        if (container != null) {
            String str = new Gson().toJson(list);
            container.edit().putString(HIDE_LIST_APP_CODE, str);
        }
    }

    public static synchronized List<String> getHideListApp(Context context) {
        SharedPreFile container = getDataContainer(context);
        // Starts as an empty list, so an unset entry or a missing container gives an empty list.
        List<String> list = new ArrayList<>();
        if (container != null) {
            String data = container.getString(HIDE_LIST_APP_CODE, "");
            if (!TextUtils.isEmpty(data)) {
                Gson gson = new Gson();
                list = gson.fromJson(data, new TypeToken<List<String>>() {
                }.getType());
            }
        }
        return list;
    }

    /***********************************************
     * 所有水印
     ***********************************************/
    public static synchronized void saveAllWaterwarkPolicy(Context context, List<SecpolicyBean.SecpolicylistEntity> list) {
        // Null and empty lists are both stored as an empty string, which getAllWaterwarkPolicy
        // reads back as an empty list, so passing null clears the entry.
        SharedPreFile container = getDataContainer(context);
        if (container != null) {
            String str = "";
            if (list != null && !list.isEmpty()) {
                str = new Gson().toJson(list);
            }
            container.edit().putString(ALL_WATERWARK_POLICY, str);
        }
    }

    public static synchronized List<SecpolicyBean.SecpolicylistEntity> getAllWaterwarkPolicy(Context context) {
        // Starts as an empty list, so an unset or blanked entry and a missing container all give
        // an empty list.
        List<SecpolicyBean.SecpolicylistEntity> list = new ArrayList<>();
        SharedPreFile container = getDataContainer(context);
        if (container != null) {
            String data = container.getString(ALL_WATERWARK_POLICY, "");
            if (!TextUtils.isEmpty(data)) {
                list = new Gson().fromJson(data, new TypeToken<List<SecpolicyBean.SecpolicylistEntity>>() {
                }.getType());
            }
        }
        return list;
    }

    /***********************************************
     * 保存所有fillin存策略ID
     ***********************************************/
    public static synchronized void saveAllFillInPolicyId(Context context, List<String> list) {
        // Builds a comma list from List.toString: for ["p1", "p2"], toString gives "[p1, p2]", the
        // substring drops the brackets to leave "p1, p2", and removing spaces stores "p1,p2". Null
        // or empty input returns early and leaves the stored IDs unchanged.
        if (list == null || list.isEmpty()) {
            return;
        }
        SharedPreFile container = getDataContainer(context);
        if (container != null) {
            String str = list.toString();
            str = str.substring(1, str.length() - 1);
            container.edit().putString(ALL_FILLIN_POLICY_ID, str.replaceAll(" ",""));
        }
    }

    /***********************************************
     * 获取所有fillin存策略ID
     ***********************************************/
    public static synchronized List<String> getAllFillInPolicyId(Context context) {
        // Reverses the save: "p1,p2" splits into [p1, p2]. Arrays.asList returns a fixed-size
        // list, so callers can read it but not add or remove; an unset entry gives a new empty
        // ArrayList instead.
        List<String> list = new ArrayList<>();
        SharedPreFile container = getDataContainer(context);
        if (container != null) {
            String data = container.getString(ALL_FILLIN_POLICY_ID, "");
            if (!TextUtils.isEmpty(data)) {
                list = Arrays.asList(data.replaceAll(" ","").split(","));
            }
        }
        return list;
    }

    public static synchronized void clearAllFillInPolicyId(Context context) {
        // Blanks only the ID list; the fill-in policies stored under each ID remain unless they
        // were removed first, as delPolicy does.
        SharedPreFile container = getDataContainer(context);
        if (container != null) {
            container.edit().putString(ALL_FILLIN_POLICY_ID, "");
        }
    }

    /***********************************************
     * 保存要打开的插件版的应用code值
     ***********************************************/
    public static synchronized void saveOpenPluginAppCode(Context context, String code) {
        // Plain string read back by getOpenPluginAppCode; nothing in this class clears it except
        // clearAll.
        SharedPreFile container = getDataContainer(context);
        if (container != null) {
            container.edit().putString(OPEN_PLUGIN_APP_CODE, code);
        }
    }

    /***********************************************
     * 获取要打开的插件版的应用code值
     ***********************************************/
    public static synchronized String getOpenPluginAppCode(Context context) {
        SharedPreFile container = getDataContainer(context);
        // Starts as empty, so a missing container also gives an empty string.
        String code = "";
        if (container != null) {
            code = container.getString(OPEN_PLUGIN_APP_CODE, "");
        }
        return code;
    }

    /***********************************************
     * 截屏是否开启
     ***********************************************/
    public static synchronized void saveScreenShotOpen(Context context,boolean data) {
        SharedPreFile container = getDataContainer(context);
        if (container != null) {
            container.edit().putBoolean(SCREENSHOT_IS_OPEN, data);
        }
    }

    /***********************************************
     * 截屏是否开启
     ***********************************************/
    public static synchronized boolean getScreenShotOpen(Context context) {
        SharedPreFile container = getDataContainer(context);
        // False both when unset and when no container exists.
        boolean data = false;
        if (container != null) {
            data = container.getBoolean(SCREENSHOT_IS_OPEN, false);
        }
        return data;
    }
    /***********************************************
     * 截屏是否关闭，默认true
     ***********************************************/
    public static synchronized void saveScreenShotClose(Context context,boolean data) {
        SharedPreFile container = getDataContainer(context);
        if (container != null) {
            container.edit().putBoolean(SCREENSHOT_IS_CLOSE, data);
        }
    }

    /***********************************************
     * 截屏是否关闭，默认true
     ***********************************************/
    public static synchronized boolean getScreenShotClose(Context context) {
        SharedPreFile container = getDataContainer(context);
        // True when the key is unset, but false when no container exists, because the local
        // variable starts as false.
        boolean data = false;
        if (container != null) {
            data = container.getBoolean(SCREENSHOT_IS_CLOSE, true);
        }
        return data;
    }
    /***********************************************
     * 截屏策略是否已下发
     ***********************************************/
    public static synchronized void saveScreenShotPolicyIssued(Context context,boolean data) {
        SharedPreFile container = getDataContainer(context);
        if (container != null) {
            container.edit().putBoolean(SCREENSHOT_POLICY_ISSUED, data);
        }
    }

    /***********************************************
     * 截屏策略是否已下发
     ***********************************************/
    public static synchronized boolean getScreenShotPolicyIssued(Context context) {
        SharedPreFile container = getDataContainer(context);
        // False both when unset and when no container exists.
        boolean data = false;
        if (container != null) {
            data = container.getBoolean(SCREENSHOT_POLICY_ISSUED, false);
        }
        return data;
    }
    /**************************************************
     * 保存基础配置中的密码长度的数值
     **************************************************/
    public static synchronized void saveBaseConfigPwdLength(Context context,int num){
        // The stored length is what SECURE_CHECK removal passes to PINManager as the minimum and
        // complex minimum lengths.
        SharedPreFile container = getDataContainer(context);
        if(container!=null){
            container.edit().putInt(BASE_CONFIG_PWD_LENGTH,num);
        }
    }

    /***************************************************
     * 获取基础配置中密码长度的数值，没有时返回6
     ***************************************************/
    public static synchronized int getBaseConfigPwdLength(Context context){
        // Returns 6 when nothing is saved and when the container is missing, the same fixed value
        // that clearAll uses.
        SharedPreFile container = getDataContainer(context);
        if(container!=null){
            return container.getInt(BASE_CONFIG_PWD_LENGTH, 6);
        }
        return 6;
    }
}
